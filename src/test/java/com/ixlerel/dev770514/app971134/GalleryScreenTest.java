package com.ixlerel.dev770514.app971134;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test of a subclass once for every gallery screen, named by its class.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class GalleryScreenTest {
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		List<Object[]> screens = new ArrayList<>();
		for (String screen : Gallery.SCREENS) {
			screens.add(new Object[] {screen});
		}
		return screens;
	}

	@Parameter
	public String name;
}
