package com.sylavik.yiwanjia;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs AppStart, the README's start command, in the normal suite too: surefire picks up only
 * classes named *Test, and the start command names AppStart.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(AppStart.class)
public class AppStartTest {
}
