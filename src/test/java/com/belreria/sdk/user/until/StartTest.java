package com.belreria.sdk.user.until;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belreria.sdk.SdkTestBase;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;

import org.junit.Test;

public class StartTest extends SdkTestBase {

	@Test
	public void ttInitReportsTheNetworkAndFetchesTheLogoutPage() {
		startGame(false);
		assertEquals("1 2G网络连接", calls.get(0));
		TTUserCenterSdkMethod sdk = TTUserCenterSdkMethod.getInstance();
		waitFor(() -> !sdk.oimageurl.isEmpty());
		assertEquals(base + "/picture.png", sdk.imageurl);
		assertEquals(base + "/jump.html", sdk.oimageurl);
		next(game, TTuserLoginTypeActivity.class);
	}
}
