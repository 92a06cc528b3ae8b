/*
 * Drives DisplaySms under Robolectric through the ShowScreen helpers: each test starts the local
 * web API with a chosen accounts file and served roots, or cuts the network, then opens the screen
 * and checks the text, rows, toast, ads or adapter it ends with.
 */
package com.nortarel.aprilfoolsms;

import static com.nortarel.aprilfoolsms.ShowScreen.describe;
import static com.nortarel.aprilfoolsms.ShowScreen.disconnect;
import static com.nortarel.aprilfoolsms.ShowScreen.fullScreenAdShows;
import static com.nortarel.aprilfoolsms.ShowScreen.open;
import static com.nortarel.aprilfoolsms.ShowScreen.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DisplaySmsTest {
	static final String ACCOUNTS = "stubs/webapi/accounts.txt";

	/**
	 * Writes one account line to a temp file that is deleted at JVM exit and answers its path, for
	 * tests that need accounts other than the default file.
	 */
	static String accounts(String line) throws Exception {
		Path file = Files.createTempFile("accounts", ".txt");
		file.toFile().deleteOnExit();
		return Files.writeString(file, line).toString();
	}

	@Test
	public void onlineListShowsTheServersSmsWithPaddedShareCounts() throws Exception {
		// The three served records must appear in this order and wording, each row as title, text
		// and share count.
		String screen = describe(open(startServer(ACCOUNTS, "/Webapi/SMS/"), true));
		assertTrue(screen, screen.contains("We have 3++ AprilFool SMS\n"
				+ "Row: Big news..... | I won the lottery and I'm buying you a house! April Fool! | Share:37\n"
				+ "Row: Exam moved..... | The exam is moved to tomorrow at 7 am. Just kidding, April Fool! | Share:05\n"
				+ "Row: Your phone..... | Your phone has a virus, turn it off for a whole day. April Fool! | Share:112\n"));
		// The server issues keys as UUID strings of 36 characters, 32 hex digits and four hyphens,
		// so this checks that the screen stored the issued key.
		assertEquals(36, Constant.ApiKey.length());
	}

	@Test
	public void refusedKeyShowsTheToastAndNoList() throws Exception {
		// The secret does not match the account line, so getApiKey answers status false; the
		// screen must then toast and set no adapter.
		DisplaySms screen = open(startServer(accounts("user_alpha com.nortarel.aprilfoolsms WRONG_SECRET"), "/Webapi/SMS/"), true);
		assertTrue(describe(screen).contains("\nToast: ApiKey Getting Problem! Please Reopen App\n"));
		assertEquals(null, screen.lv.getAdapter());
	}

	@Test
	public void primaryServerErrorTurnsToTheBackupAsUserBeta() throws Exception {
		String primary = Constant.BASE_URL;
		try {
			// Only /Webapi/Shayri/ is served, so the primary root gets 404 and the screen must
			// switch BASE_URL to the backup root to list the SMS.
			String screen = describe(open(startServer(accounts("user_beta com.nortarel.aprilfoolsms YOUR_SECRET_KEY_2"), "/Webapi/Shayri/"), true));
			assertTrue(screen, screen.startsWith("API root: https://backup-host.example/Webapi/Shayri/\nWe have 3++ AprilFool SMS\n"));
		} finally {
			Constant.BASE_URL = primary;
		}
	}

	@Test
	public void offlineShowsTheMessageAndTheFiveSmsInTheCode() throws Exception {
		// No server is started for port 1; offline, the screen falls back to its five built-in
		// records and hides the counter.
		DisplaySms screen = open(1, false);
		assertEquals(View.VISIBLE, screen.message.getVisibility());
		assertEquals(View.GONE, screen.totalcounter.getVisibility());
		assertEquals(5, screen.lv.getAdapter().getCount());
		assertTrue(describe(screen).contains("\nRow: Oye April Fool | Assi v kisi"));
	}

	@Test
	public void bannerBarShowsOnceTheAdHasLoaded() throws Exception {
		disconnect();
		DisplaySms screen = Robolectric.buildActivity(DisplaySms.class).create().get();
		View bar = screen.findViewById(R.id.linear_add);
		assertTrue(((ViewGroup) bar).getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, bar.getVisibility());
		// Runs the stub AdView's posted load, whose onAdLoaded is expected to make the bar
		// visible.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void fullScreenAdIsLoadedAndShown() throws Exception {
		DisplaySms screen = open(1, false);
		// The interstitial's posted load ran while open idled the looper, and its placeholder
		// dialog is the non-AlertDialog that fullScreenAdShows looks for.
		assertTrue(screen.mInterstitialAd.isLoaded());
		assertTrue(fullScreenAdShows());
	}

	@Test
	public void networkCheckAnswersBothWays() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric starts with a connected network, so the check holds until disconnect.
		assertTrue(DisplaySms.isNetworkAvailable(context));
		disconnect();
		assertFalse(DisplaySms.isNetworkAvailable(context));
	}
}
