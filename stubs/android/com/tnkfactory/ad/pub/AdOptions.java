package com.tnkfactory.ad.pub;

// Stand-in for the ad SDK's ad options holder; the real SDK can't be had here. It holds no options.
public class AdOptions {
}
