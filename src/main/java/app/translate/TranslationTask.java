package app.translate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Vector;

import app.dictionary.JapaneseDictionary;
import app.dictionary.KoreanDictionary;

import app.text.TextEncoder;

import app.config.ConfigException;
import app.config.ConfigNode;
import app.dict.NetworkTask;
import app.log.AppLog;

/**
 * Singleton background job for one page translation. setup stores the page text and options and
 * creates both dictionaries, so it must run before execution or the option setters. doInBackground
 * then calls fetchShortText, splitSentences, requestTranslation, loadDictionaries, buildOutput and
 * sendSegments in that order, posting a progress code to the handler between steps.
 */
public class TranslationTask extends NetworkTask
{
/**
 * One input line of the page. The text fields hold raw per-line text, the processed fields hold
 * HTML-escaped copies after dictionary conversion, and htmlOutput is what gets rendered.
 */
protected class Sentence
{
	StringBuffer japaneseText;
	StringBuffer koreanText;
	
	StringBuffer htmlOutput; // HTML output

	StringBuffer japaneseProcessed;
	StringBuffer koreanProcessed;
}

private static TranslationTask instance = null;

/**
 * A line longer than this many characters is displayed as TOO_LONG_SENTENCE, but its text still
 * goes into the request buffer if it fits.
 */
private final int maxSentenceLength = 4096;
/**
 * Cap on japaneseBuffer. The first line that would bring the buffer to this length or beyond stops
 * splitting, and later lines get no segment.
 */
private final int maxBufferLength = 131072;

/**
 * Indexed by input line number, so the i-th translated line from the server is matched to the i-th
 * segment.
 */
private final Vector<Sentence> segments = new Vector<Sentence>();

private JapaneseDictionary japaneseDictionary;
private KoreanDictionary koreanDictionary;

private String pageUrl = null;
private String title = null;
private String translatedText = null;

private StringBuffer rawText = null;
private StringBuffer japaneseBuffer = new StringBuffer();
private StringBuffer koreanBuffer = new StringBuffer();

// setup variable
private boolean testServer = false;
private boolean showOriginal = false;
private boolean offline = false;
/**
 * ec value from the translator response, reset to 0 at the start of each run.
 */
private int status = 0;

private boolean addSegment(int index, String text)
{
	Sentence sentence = new Sentence();

	// drop characters that take four or more bytes
	StringBuffer modifiedText = new StringBuffer(); // modified japanese text
	// Splits the line after every character so each piece can be measured by its encoded byte
	// count in the default charset.
	for( String c : text.split("(?s)(?<=.)") )
		if( c.getBytes().length < 4 ) modifiedText.append(c);
	
	// The marker pairs become parentheses before any length check.
	String filteredText = modifiedText.toString().replace("\ua000\ua00f","(").replace("\ua0f0\ua0ff",")");
	
	if( filteredText.length() > this.maxSentenceLength )
		sentence.japaneseText = new StringBuffer("TOO_LONG_SENTENCE");
	else
	{
		// This marker becomes a line break only in the display text; the request text keeps it.
		sentence.japaneseText = new StringBuffer(filteredText.replace("\ua09f\ua09e\ua09f", "\n"));
	}
	
	// The limit check uses the filtered length, not the encoded length appended below.
	if( japaneseBuffer.length() + filteredText.length() < this.maxBufferLength )
	{
		// Any single character wrapped in parentheses is removed from the request, so a(b)c is
		// sent as ac while the display keeps a(b)c. The newline lets the reply be split back per
		// line.
		String japaneseEncoded = TextEncoder.encode(filteredText.replaceAll("\\(.\\)", ""));
		
		japaneseBuffer.append(japaneseEncoded).append("\n");			

		// A segment is stored only when its text fits; returning false makes splitSentences stop.
		segments.add(index, sentence);
		return true;
	}

	return false;
}

private void setTranslation(int index, String text)
{
	Sentence sentence = segments.get(index);
	if( sentence == null ) return;
	
	// Removes any lowercase run containing jtk, e.g. "xjtky" disappears entirely.
	text = text.replaceAll("[a-z]*jtk[a-z]*","");
	text = text.replace("\ua09f\ua09e\ua09f", "\n");
	
	sentence.koreanText = new StringBuffer(text);
	koreanBuffer.append(text);
}

public static synchronized TranslationTask recreate()
{
	return instance = new TranslationTask();
}

private void loadDictionaries()
{
	koreanDictionary.reset();
	japaneseDictionary.reset();
	
	setUrl(pageUrl);
	
	// Both dictionaries are reset first and load entries only when this request returns 0, both
	// from the same response.
	int errorCode = request("/reqUserDic.php");
	
	if( errorCode == 0 )
	{
		ConfigNode result = getResponse();
		koreanDictionary.load(result);
		japaneseDictionary.load(result);
	}
	
	AppLog.log("JP_DIC", japaneseDictionary.getEntries().size()+"");
	AppLog.log("KO_DIC", koreanDictionary.getEntries().size()+"");
}

private void fetchShortText() throws Exception
{
	clearParams();
	putParam("jpText", title);

	int errorCode = request("/short.php");
	// Any non-negative code counts as success; a missing text field is mapped to -100 so the
	// exception below aborts the whole run.
	if( errorCode >= 0 )
	{
		try
		{
			translatedText = getResponse().getString("text");
		}
		catch( ConfigException exception )
		{
			AppLog.logError(exception);
			errorCode = -100;
		}
	}
	
	if( errorCode < 0 )
	{
			throw new Exception();
	}
}

private void splitSentences() throws Exception
{
	// The line index becomes the segment index.
	String[] items = new String(rawText).split("\n");
	for( int i=0; i<items.length; i++ )
		if( addSegment(i, items[i]) == false ) break;
	
	// Fails when no line fit, e.g. when the first line alone reaches maxBufferLength.
	if( japaneseBuffer.length() == 0 )
		throw new Exception();
}

private void requestTranslation() throws Exception
{
	int errorCode = 0;
	
	clearParams();
	setUrl(pageUrl);
	
	// At most two requests are made. The first is sent without parameters; code -20 or -21
	// attaches the buffered text for the second try. Code 0 stores the translations line by line
	// and returns.
	for( int retry=0; retry<2; retry++ )
	{
		request("/reqTranslator.php");
		ConfigNode result = getResponse();
		errorCode = getErrorCode();
		
		if( (errorCode == -21) || (errorCode == -20) )
		{
			try
			{
				putParam("jpText", japaneseBuffer.toString());
			}
			catch (ConfigException exception)
			{
				AppLog.logError(exception);
			}
		}
		else if( errorCode == 0 )
		{
			try
			{
				status = result.getInt("ec");
				String[] items = result.getString("koText").split("\\n");

				for( int i=0; i< items.length; i++ )
					setTranslation(i, items[i]);
				
				return;
			}
			catch( ConfigException exception )
			{
				AppLog.logError(exception);
			}
		}
	}

	// Reached after both tries fail; the run aborts unless koreanBuffer already holds text.
	if( koreanBuffer.length() == 0 )
		throw new Exception();
}

public static synchronized TranslationTask getInstance()
{
	if( instance == null ) instance = new TranslationTask();
	return instance;
}

private TranslationTask()
{
}

public synchronized void setJapaneseOption(int option)
{
	japaneseDictionary.enableOption(option);
	japaneseDictionary.applyOption(option);
}

public synchronized void setKoreanOption(int option)
{
	koreanDictionary.enableOption(option);
	koreanDictionary.applyOption(option);	
}

@Override
protected Integer doInBackground(Void... params)
{
	try
	{
		this.status = 0;
		
		// Each step posts its own progress code, so the handler can follow how far the run got.
		notifyHandler(10000);
		
		fetchShortText();
		splitSentences();
		notifyHandler(10001);
		requestTranslation();
		notifyHandler(10002);
		loadDictionaries();
		notifyHandler(10005);
		buildOutput();
		notifyHandler(10003);
		sendSegments();
		
		return 0;
	}
	catch( Exception exception )
	{
		AppLog.logError(exception);
	}
	
	return -1;
}

public int getTranslationStatus()
{
	return status;
}

@Override
protected void onPostExecute(Integer result)
{
	// Only failure posts a message here; success was already reported during the steps.
	if( result != 0 )
		notifyHandler(10010);
}

public synchronized void sendRawText()
{
	Message message = new Message();
	
	message.what = 190;
	message.obj = new String(rawText);
	
	handler.sendMessage(message);
}

/**
 * Rebuilds the HTML from the current dictionaries and re-sends every segment, then posts 181.
 */
public synchronized void notifyDone()
{
	buildOutput();
	sendSegments();
	notifyHandler(181);
}

protected void sendSegments()
{
	Message message = new Message();
	message.what = 10020;
	// arg1 carries the highest segment index, e.g. 4 for five segments.
	message.arg1 = segments.size() - 1;
	handler.sendMessage(message);
	
	// render now
	String function = "RepTextNode";
	
	if( offline || showOriginal )
		function = "RepPairText";

	// A segment skipped by buildOutput has no htmlOutput, so its iteration throws and the catch
	// moves on to the next segment.
	for( int i=0; i<segments.size(); i++ )
	{
		try
		{
			Sentence sentence = segments.get(i);
			// The backslash is escaped first so that backslashes added by the later replacements
			// are not doubled; a"b becomes a\"b inside the JavaScript string literal.
			String html = new String(sentence.htmlOutput).replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r");
			
			StringBuffer jsCode = new StringBuffer();
			jsCode.append("javascript:(function(){\n");
			jsCode.append(function).append("(").append(i).append(",").append("\"").append(html).append("\");\n");
			jsCode.append("})();\n");
			
			Message delayedCmd = new Message();
			delayedCmd.what = 10021;
			delayedCmd.arg1 = i;
			delayedCmd.obj = jsCode.toString();
			
			// A delay of i milliseconds spreads the render messages out in index order.
			handler.sendMessageDelayed(delayedCmd, i);
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
	}
}

protected void buildOutput()
{
	boolean drawPair = false;
	
	if( showOriginal || offline )
		drawPair = true;

	for( Sentence sentence:segments )
	{
		// Lines without a translation are skipped, e.g. lines beyond the number of lines in the
		// server's reply.
		if( (sentence.japaneseText == null) || (sentence.koreanText == null) ) continue;
		
		sentence.htmlOutput = new StringBuffer();

		// Escaping happens before conversion, so the dictionaries convert the escaped text.
		sentence.japaneseProcessed = new StringBuffer(TextUtils.htmlEncode(sentence.japaneseText.toString()));
		sentence.koreanProcessed = new StringBuffer(TextUtils.htmlEncode(sentence.koreanText.toString()));

		AppLog.log("JP_START", "");
			japaneseDictionary.convert(sentence.japaneseProcessed);
		AppLog.log("JP_END", "");
			koreanDictionary.convert(sentence.koreanProcessed);
		AppLog.log("KO_END", "");

		if( showOriginal ) // original japanese text
		{
			sentence.htmlOutput.append(sentence.japaneseProcessed);
			sentence.htmlOutput.append("<BR>");
		}

		// In pair mode the translated line is bolded to set it apart from the original.
		if( drawPair ) sentence.htmlOutput.append("<B>");
		sentence.htmlOutput.append(sentence.koreanProcessed);
		if( drawPair ) sentence.htmlOutput.append("</B>");
	}
}

public synchronized JapaneseDictionary getJapaneseDictionary()
{
	return japaneseDictionary;
}

public KoreanDictionary getKoreanDictionary()
{
	return koreanDictionary;
}

public String getTranslatedText()
{
	return translatedText;
}

public synchronized void setup(Handler handler,
								String pageUrl,
								String pageText,
								String title,
								boolean testServer,
								boolean showOriginal,
								boolean offline)
{
	this.rawText = null;
	this.segments.clear();

	this.handler = handler;
	this.pageUrl = pageUrl;
	this.title = title;

	this.rawText = new StringBuffer(pageText);
	// The checksum comes from the text hash; a test server adds 1000 at the end of setup.
	this.checksum = Math.abs(this.rawText.hashCode());

	this.testServer = testServer;
	this.showOriginal = showOriginal;
	this.offline = offline;

	// The dictionaries are recreated on every setup with the offline flag, which discards option
	// changes made for the previous page.
	koreanDictionary = new KoreanDictionary(offline);
	japaneseDictionary = new JapaneseDictionary(offline);

	if( this.testServer ) this.checksum += 1000;
}
}
