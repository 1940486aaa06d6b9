/*
 * Tests The Speedway wall against posts seeded through the service by SpeedwaySeed. The tests
 * cover paging ten rows at a time, and pull-to-refresh putting new posts above the old ones. They
 * also cover a like racing a page load, the empty-wall toast, and supercharged posts placed first.
 * View counting, opening a post from a notice, and tapping photos and videos are covered as well.
 * Post rows start at position 1, because position 0 is the list's header row.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivenor.mygarage.util.Constants;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The Speedway: paging, refresh, empty wall, supercharged posts, views, a post from a notice, photos and videos. */
public class WallTest extends SpeedwaySeed {

	@Test
	public void wallShowsFirstPageLoadsMoreAndRefreshes() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		for (int i = 1; i <= 25; i++)
			addPost(bob, "post " + i);
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		ListView list = wall.findViewById(R.id.speed_list);
		// The first page holds ten posts, newest first, so post 25 is the first post row.
		assertEquals(10, rows(list));
		assertEquals(1, position(list, "post 25"));
		// Scrolling near the end of the first page is what sets off load-more.
		scroll(list, 8);
		loadMore(list);
		waitFor(() -> rows(list) == 20);
		// After the second page, post 6 is the twentieth post row: 25 down to 6 is twenty posts.
		assertEquals(20, position(list, "post 6"));
		addPost(bob, "new 1");
		addPost(bob, "new 2");
		refresh(wall, list);
		waitFor(() -> rows(list) == 22);
		// The refresh puts the two new posts above the old ones, newest first, for 22 rows in all.
		assertEquals(1, position(list, "new 2"));
		assertEquals(2, position(list, "new 1"));
		assertEquals(3, position(list, "post 25"));
		// The refresh took no page: the next load-more brings page 3, down to the oldest post.
		scroll(list, 8);
		loadMore(list);
		waitFor(() -> rows(list) > 22);
		// With the header at index 0, index rows(list) is the last row, and it must be post 1, the
		// oldest.
		assertTrue(shows(list.getAdapter().getView(rows(list), null, list), "post 1"));
	}

	@Test
	public void aLikeTappedWhileTheNextPageLoadsLeavesThatPageToTheWall() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		for (int i = 1; i <= 20; i++)
			addPost(bob, "post " + i);
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		ListView list = wall.findViewById(R.id.speed_list);
		scroll(list, 8);
		View like = row(list, "post 20").findViewById(R.id.setting_btn);
		// The like's request, the next task, runs while the page's reply is handed to the screen.
		CountDownLatch pageHandedOn = new CountDownLatch(1);
		// Log lines are routed through this stream to force the race. The like's request is held
		// until the page's reply has been logged. The page's handling is then held until the
		// like's reply shows up in post_async.resultString.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				try {
					// The five-second limit on the hold keeps the test from hanging if the page
					// reply is never logged.
					if (line.contains("Url==>") && line.contains("likepost"))
						pageHandedOn.await(5, TimeUnit.SECONDS);
					else if (line.contains("result: ") && line.contains("post 10") && pageHandedOn.getCount() > 0) {
						pageHandedOn.countDown();
						// Up to 500 waits of 10 ms, five seconds in all, for the like's reply to
						// land while the page is still being handed on.
						for (int i = 0; i < 500 && !post_async.resultString.contains("\"status\":\"true\""); i++)
							Thread.sleep(10);
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		try {
			synchronized (server) {
				loadMore(list);
				like.performClick();
			}
			waitFor(() -> server.likes.size() == 1);
			// The page loaded beside the like still reaches the wall: twenty rows, not ten.
			assertEquals(20, rows(list));
		} finally {
			// Resetting the stream keeps the hook from affecting later tests.
			ShadowLog.stream = null;
		}
	}

	@Test
	public void emptyWallAsksForAPost() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		signIn("ann@example.com", "secret1");
		// The toast comes after the empty reply arrives, so the test waits for it.
		waitFor(() -> "Start posting to the Speedway".equals(toast()));
	}

	@Test
	public void superchargedPostsLeadMarkedAndStayOnceAfterRefresh() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		addPost(bob, "plain 1");
		// The middle post is supercharged by the usId that addPost returned.
		call("action=supercharge&usId=" + addPost(bob, "charged"));
		addPost(bob, "plain 2");
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		ListView list = wall.findViewById(R.id.speed_list);
		// Though older than plain 2, the charged post is the first row.
		assertEquals(1, position(list, "charged"));
		assertEquals(View.VISIBLE, row(list, "charged").findViewById(R.id.supercharge_ll).getVisibility());
		assertEquals(View.GONE, row(list, "plain 2").findViewById(R.id.supercharge_ll).getVisibility());
		addPost(bob, "plain 3");
		refresh(wall, list);
		waitFor(() -> rows(list) == 4);
		assertEquals(1, position(list, "charged"));
		assertEquals(2, position(list, "plain 3"));
		assertEquals(3, position(list, "plain 2"));
		// After the refresh the charged post stays once, at the top, and the others follow newest
		// first: four rows in all.
		assertEquals(4, position(list, "plain 1"));
	}

	@Test
	public void scrollingToAPostCountsOneViewOncePerViewer() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		for (int i = 1; i <= 8; i++)
			addPost(bob, "post " + i);
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		ListView list = wall.findViewById(R.id.speed_list);
		// Not yet seen: one more than the stored count, however often it is drawn.
		assertTrue(shows(row(list, "post 4"), "Views 1"));
		// Drawing the row a second time shows the same count, so drawing alone counts nothing.
		assertTrue(shows(row(list, "post 4"), "Views 1"));
		int before = Collections.frequency(server.actions, "ViewPost");
		// Post 4 is the fifth post row, so scrolling to 5 makes it the first row shown and sends
		// one ViewPost.
		scroll(list, 5);
		waitFor(() -> Collections.frequency(server.actions, "ViewPost") == before + 1);
		scroll(list, 1);
		// Scrolling away and back must not send a second view.
		scroll(list, 5);
		later(500);
		waitFor(() -> true);
		assertEquals(before + 1, Collections.frequency(server.actions, "ViewPost"));
		assertTrue(shows(row(list, "post 4"), "Views 1"));
		synchronized (server) {
			// The recorded view must pair Ann's id with post 4.
			assertTrue(server.views.stream().anyMatch(v -> v.umId == Integer.parseInt(ann)
					&& server.post(v.usId).usStatusText.equals("post 4")));
		}
	}

	@Test
	public void noticeOpensItsPostAloneWithBack() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		String mine = addPost(ann, "my car");
		addPost(bob, "other post");
		// Bob's like on Ann's post gives her exactly one notice.
		call("action=likepost&umId=" + bob + "&usId=" + mine);
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		click(wall, R.id.ll_notification);
		NotificationActivity notices = next(wall, NotificationActivity.class);
		ListView noticeList = notices.findViewById(R.id.notification_list);
		waitFor(() -> rows(noticeList) == 1);
		// Index 1 is the first notice, after the list's header row.
		noticeList.getAdapter().getView(1, null, noticeList).performClick();
		MySpeedwayActivity detail = next(notices, MySpeedwayActivity.class);
		ListView list = detail.findViewById(R.id.speed_list);
		waitFor(() -> rows(list) == 1);
		// The detail wall shows only the liked post.
		assertEquals(1, position(list, "my car"));
		assertTrue(server.actions.contains("walldetail"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.back).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.list).getVisibility());
		click(detail, R.id.back);
		assertTrue(detail.isFinishing());
		// Leaving the detail leaves the shared Constants.NOTIFICATION value empty.
		assertEquals("", Constants.NOTIFICATION);
	}

	@Test
	public void photoOpensFullScreenAndVideoPlays() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		addPost(bob, "a photo", "usStatusPhoto", "img_1.jpg", "usType", "Photo");
		addPost(bob, "a video", "usStatusPhoto", "vid_1.jpg", "usType", "Video");
		// The video file is placed under the server's files folder, in the path where video posts
		// are looked up.
		File video = new File(server.filesDir, "images/Mygarage/video/vid_1.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 1, 2, 3 });
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		ListView list = wall.findViewById(R.id.speed_list);
		row(list, "a photo").findViewById(R.id.image).performClick();
		showMygarageImage full = next(wall, showMygarageImage.class);
		// The full-screen url is SERVER_IMAGE_URL, then Mygarage, then the poster's id, then the
		// stored file name.
		assertEquals(Constants.SERVER_IMAGE_URL + "Mygarage/" + bob + "/img_1.jpg", full.getIntent().getStringExtra("url"));
		View play = row(list, "a video").findViewById(R.id.image_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent player = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/*", player.getType());
		// The player opens vid_1.mp4, the stored name vid_1.jpg with .mp4 in place of .jpg.
		assertTrue(player.getData().getPath().endsWith("vid_1.mp4"));
	}
}
