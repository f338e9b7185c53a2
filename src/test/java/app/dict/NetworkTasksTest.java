/*
 * Runs the app's network tasks against the test server from TestSupport and checks the Handler
 * messages each task sends: notice, login, withdrawal, book export and import, text shortening and
 * error reports. Messages are collected on the main looper, and next hands them out in arrival
 * order, waiting until the next one exists. Login stores the session in preferences, which later
 * tasks and assertions read back.
 */
package app.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.FENRIRIA.client.R;
import com.FENRIRIA.client.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialogs.NoticeDialog;
import app.store.BookmarkStore;
import app.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest extends TestSupport {

	final Context context = RuntimeEnvironment.getApplication();
	final List<Message> received = new ArrayList<>();
	int taken = 0;
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original message once handleMessage
			// returns.
			received.add(Message.obtain(msg));
		}
	};

	/** Waits for the next message after the ones already taken and returns it. */
	Message next() {
		// taken counts the messages already returned; seen is the index this call waits for.
		int seen = taken++;
		await(() -> received.size() > seen);
		return received.get(seen);
	}

	/**
	 * Logs in with a token and expects -2001, the success code, then reads back the stored
	 * session.
	 */
	UserSession login(String token) {
		new KakaoLoginTask(context, handler, token).execute();
		assertEquals(-2001, next().what);
		return new UserSession(context);
	}

	@Test
	public void noticeShowsTheServersTextOrTheFallback() {
		new NoticeTask(handler).execute();
		Message msg = next();
		assertEquals(401, msg.what);
		assertEquals(0, msg.arg1);
		assertEquals("공지 내용", msg.obj);

		// An unreachable port forces the failure path; the finally restores the test server so
		// that later requests reach it.
		System.setProperty("app.server", "http://127.0.0.1:1");
		try {
			new NoticeTask(handler).execute();
			msg = next();
		} finally {
			System.setProperty("app.server", server.url());
		}
		assertEquals(401, msg.what);
		// On failure, arg1 is negative and the text is the built-in fallback notice.
		assertTrue(msg.arg1 < 0);
		assertEquals("서버의 응답이 없습니다. \n카페공지를 확인해 주세요.\n", msg.obj);
	}

	@Test
	public void noticeDialogReportsItsCodeOnButtonAndBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NoticeDialog dialog = new NoticeDialog(activity, handler, "알림", 7);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("알림", ((EditText) dialog.findViewById(R.id.noticeText)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		Message msg = next();
		assertEquals(402, msg.what);
		assertEquals(7, msg.arg1);
		assertFalse(dialog.isShowing());

		NoticeDialog other = new NoticeDialog(activity, handler, "알림", 9);
		other.show();
		// Going back reports just as the button does, with this dialog's own code 9.
		other.onBackPressed();
		msg = next();
		assertEquals(402, msg.what);
		assertEquals(9, msg.arg1);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper drains, only two messages exist, so each dialog reported exactly once.
		assertEquals(2, received.size());
	}

	@Test
	public void kakaoLoginStoresTheSessionOrSends405() {
		UserSession session = login("kakao-a");
		assertFalse(session.getUserNo().isEmpty());
		assertFalse(session.getLoginKey().isEmpty());
		assertNotEquals("guest", session.getUserId());

		// The stored session is wiped first, so the test can see that a rejected empty token
		// leaves the user as guest.
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		new KakaoLoginTask(context, handler, "").execute();
		assertEquals(405, next().what);
		assertEquals("guest", new UserSession(context).getUserId());
	}

	@Test
	public void localLoginAcceptsTheStoredSessionOnly() {
		UserSession session = login("kakao-b");
		new LocalLoginTask(context, handler).execute();
		assertEquals(-2001, next().what);

		// A stored key that no longer matches makes the local login fail with 403.
		session.setLoginKey("wrong");
		new LocalLoginTask(context, handler).execute();
		assertEquals(403, next().what);
	}

	@Test
	public void withdrawalThenAlreadyWithdrawn() {
		UserSession session = login("kakao-c");
		new WithdrawalTask(handler, session.getUserNo(), session.getLoginKey()).execute();
		Message msg = next();
		assertEquals(800, msg.what);
		assertEquals(100, msg.arg1);
		assertEquals("탈퇴 하셨습니다.", msg.obj);

		new WithdrawalTask(handler, session.getUserNo(), session.getLoginKey()).execute();
		msg = next();
		assertEquals(800, msg.what);
		// A second withdrawal of the same user answers 101 instead of 100.
		assertEquals(101, msg.arg1);
		assertEquals("이미 탈퇴하셨습니다.", msg.obj);
	}

	@Test
	public void importReplacesTheBookmarksWithTheExportedBook() {
		login("kakao-d");
		BookmarkStore store = new BookmarkStore(context);
		store.addBookmark("old", "예전");
		// Each line is a url and a name separated by a tab.
		String contents = "url1\tname1\nurl2\tname2";
		new ExportBookTask(handler, context, contents).execute();
		assertEquals(202, next().what);

		new ImportBookTask(handler, context).execute();
		Message msg = next();
		assertEquals(204, msg.what);
		assertEquals(contents, msg.obj);
		BookmarkStore after = new BookmarkStore(context);
		assertTrue(after.isBookmarked("url1"));
		assertTrue(after.isBookmarked("url2"));
		// The import replaced the whole book, so the older bookmark is gone.
		assertFalse(after.isBookmarked("old"));
	}

	@Test
	public void importOfContentsWithoutATabFails() {
		login("kakao-e");
		new BookmarkStore(context).addBookmark("old", "예전");
		new ExportBookTask(handler, context, "no tab here").execute();
		assertEquals(202, next().what);

		new ImportBookTask(handler, context).execute();
		assertEquals(203, next().what);
		// A failed import, code 203, leaves the existing book untouched.
		assertTrue(new BookmarkStore(context).isBookmarked("old"));
	}

	@Test
	public void shortenSendsSourceAndShortTextOrTheCode() {
		String source = "吾輩は猫である。名前はまだ無い。どこで生れたかとんと見当がつかぬ。";
		new ShortenWithSourceTask(handler, source).execute();
		Message msg = next();
		assertEquals(2, msg.what);
		// Code 2 carries the source, a line break and the source's first 20 characters; an empty
		// source yields code 3 with arg1 -1.
		assertEquals(source + "\n" + source.substring(0, 20), msg.obj);

		new ShortenWithSourceTask(handler, "").execute();
		msg = next();
		assertEquals(3, msg.what);
		assertEquals(-1, msg.arg1);
	}

	@Test
	public void errorReportReachesTheServer() {
		new ErrorReportTask("https://example.jp/novel/1", 2, "번역이 이상해요", handler).execute();
		Message msg = next();
		assertEquals(900, msg.what);
		assertEquals("오류제보를 완료 하셨습니다.", msg.obj);
		Map<String, String> report = server.reports().get(server.reports().size() - 1);
		assertEquals("번역이 이상해요", report.get("errText"));
		assertEquals("2", report.get("cate"));
		// The server stores the category as a string and the url without its scheme.
		assertEquals("example.jp/novel/1", report.get("url"));
	}
}
