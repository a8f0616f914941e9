/*
 * Starts the About, Login and Register activities with Robolectric.setupActivity and checks that
 * each decor view's collected text contains a phrase from its layout. Passing that text as the
 * assert message prints the whole screen on failure.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertTrue;

import com.pelnetix.astrology.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About, Login and Register screens, which only show their layouts. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

	@Test
	public void aboutLoginAndRegisterShowTheirLayouts() {
		String about = Screens.texts(Robolectric.setupActivity(AboutActivity.class).getWindow().getDecorView());
		assertTrue(about, about.contains("Vedic astrology charts"));
		String login = Screens.texts(Robolectric.setupActivity(LoginActivity.class).getWindow().getDecorView());
		assertTrue(login, login.contains("Login"));
		String register = Screens.texts(Robolectric.setupActivity(RegisterActivity.class).getWindow().getDecorView());
		assertTrue(register, register.contains("Register"));
	}
}
