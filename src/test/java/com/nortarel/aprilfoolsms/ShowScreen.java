/*
 * Gives tests and a manual run one way to open DisplaySms against the local web API: startServer
 * launches it and answers a proxy port, open points the JVM's https proxy at that port and idles
 * the main looper while the loading dialog shows, and describe turns the settled screen into text.
 */
package com.nortarel.aprilfoolsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.ApiServer;

/**
 * The start (not a test): opens DisplaySms under Robolectric against the replacement web API and prints
 * what the screen shows. mvn -q test -Dtest=ShowScreen [-Daccounts=FILE] [-Droots="ROOT..."] [-Doffline]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
	/** Starts the web API in stubs/ with its SMS data and these accounts and roots; answers its port. */
	static int startServer(String accounts, String... roots) throws Exception {
		return ApiServer.start(accounts, "stubs/webapi/sms.json", roots);
	}

	/** Opens the screen as the launcher does, its requests sent to the web API at this port, and waits until it settles. */
	static DisplaySms open(int port, boolean online) throws Exception {
		// These properties stay set for the whole JVM, so later https requests go to this port
		// until another open overwrites them.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		// Disconnects before the activity is built so its first network check already sees no
		// connection.
		if (!online) disconnect();
		DisplaySms screen = Robolectric.buildActivity(DisplaySms.class).setup().get();
		// Polls at most 200 times 50 ms, 10 seconds, idling the main looper each round so posted
		// callbacks run; after that it returns even if loading still shows.
		for (int i = 0; i < 200 && loading(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	/** Leaves the device with no connected network. */
	static void disconnect() {
		for (NetworkInfo info : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	static boolean loading() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only a SpotsDialog still showing counts as loading.
			if (dialog instanceof SpotsDialog && dialog.isShowing()) return true;
		}
		return false;
	}

	static boolean fullScreenAdShows() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Any showing dialog that is not an AlertDialog counts, which leaves out SpotsDialog,
			// itself an AlertDialog.
			if (!(dialog instanceof AlertDialog) && dialog.isShowing()) return true;
		}
		return false;
	}

	static String describe(DisplaySms screen) {
		StringBuilder out = new StringBuilder("API root: " + Constant.BASE_URL + "\n");
		for (TextView text : new TextView[] {screen.totalcounter, screen.message}) {
			if (text.getVisibility() == View.VISIBLE) out.append(text.getText()).append('\n');
		}
		ListAdapter list = screen.lv.getAdapter();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row; each direct child must be
			// a TextView or the cast below throws ClassCastException.
			ViewGroup row = (ViewGroup) list.getView(i, null, screen.lv);
			for (int j = 0; j < row.getChildCount(); j++) {
				out.append(j == 0 ? "Row: " : " | ").append(((TextView) row.getChildAt(j)).getText());
			}
			out.append('\n');
		}
		return out.append("Toast: ").append(ShadowToast.getTextOfLatestToast())
				.append("\nBanner ad bar shows: ").append(screen.findViewById(R.id.linear_add).getVisibility() == View.VISIBLE)
				.append("\nFull-screen ad shown: ").append(fullScreenAdShows()).toString();
	}

	@Test
	public void show() throws Exception {
		// Roots are split on single spaces, so two spaces in a row give an empty root.
		String roots = System.getProperty("roots", "/Webapi/SMS/ /Webapi/Shayri/");
		DisplaySms screen = open(startServer(System.getProperty("accounts", "stubs/webapi/accounts.txt"), roots.split(" ")),
				System.getProperty("offline") == null);
		System.out.println(describe(screen));
	}
}
