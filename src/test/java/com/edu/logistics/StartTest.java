/*
 * Robolectric tests of app start-up. launch builds MainActivity from a launcher intent and lets
 * three seconds of main-looper time pass. A first start is then expected to open the guide, and
 * finishing the guide must store false under "IsFirstTime" in the "Share" preferences. Once that
 * flag is false before launch, HomeActivity is expected directly, and each bottom tab must put its
 * own fragment in the home content.
 */
package com.edu.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.edu.logistics.ui.activity.GuideActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.MainActivity;
import com.edu.logistics.ui.fragment.CustomerNearbyFragment;
import com.edu.logistics.ui.fragment.PersonFragment;
import com.edu.logistics.ui.fragment.QueryFragment;
import com.edu.logistics.ui.fragment.SpecialRouteFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	static MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context(), MainActivity.class);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Advances the paused main looper by three seconds, so tasks posted with delays up to that
		// long have run before the caller checks which activity came next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	/** Swipes to the guide's last page and taps its start button. */
	static boolean lastGuidePageStart(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Neighbouring pages stay attached to the pager and its children are not ordered by page,
		// so the loop looks for the start button that is visible instead of taking a child by
		// index.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.btn_guide_start);
			if (start.getVisibility() == View.VISIBLE) {
				return start.performClick();
			}
		}
		// Returns false when no attached page shows the button, which makes the caller's
		// assertTrue fail.
		return false;
	}

	@Test
	public void firstStartGoesThroughTheGuideToHome() {
		GuideActivity guide = next(launch(), GuideActivity.class);
		assertTrue(StartTest.lastGuidePageStart(guide));
		next(guide, HomeActivity.class);
		// The lookup defaults to true when the key is absent, so this passes only if going through
		// the guide wrote false.
		assertFalse(context().getSharedPreferences("Share", 0).getBoolean("IsFirstTime", true));
	}

	@Test
	public void laterStartWithoutLoginOpensHomeAndEachTab() {
		// commit writes synchronously, so the flag is in place before MainActivity is launched and
		// reads it.
		context().getSharedPreferences("Share", 0).edit().putBoolean("IsFirstTime", false).commit();
		HomeActivity home = next(launch(), HomeActivity.class);
		int[] tabs = { R.id.txtV_tab_query, R.id.txtV_tab_compare_price, R.id.txtV_tab_nearby,
				R.id.txtV_tab_person };
		Class<?>[] shown = { QueryFragment.class, SpecialRouteFragment.class,
				CustomerNearbyFragment.class, PersonFragment.class };
		// tabs and shown are parallel arrays: clicking tabs[i] must leave a visible fragment of
		// class shown[i] in layout_home_content.
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.layout_home_content);
			assertEquals(shown[i], fragment.getClass());
			assertTrue(fragment.isVisible());
		}
	}
}
