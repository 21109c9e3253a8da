package com.bridanex.android.tetravex;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  @Test
  public void clockShowsHoursOnlyWhenThereAreAny() {
    assertEquals("02:05", Common.getClock(125));
    assertEquals("01:02:05", Common.getClock(3725));
  }

  @Test
  public void checksumIsTheSha1HexOfPingNameLevelAndSeconds() {
    assertEquals("090024e0105eeeb5067e79a869d907e4317e92fe", Common.getChecksum("Ann", 0, 42));
  }

  @Test
  public void onlyATopTenTimeIsAHighScoreAndItReplacesTheSlowest() {
    LocalAdapter scores = new LocalAdapter(RuntimeEnvironment.getApplication(), 0);
    for (int seconds = 10; seconds <= 100; seconds += 10) {
      assertTrue(scores.isHighScore(seconds));
      scores.update("P" + seconds, seconds, 0);
    }
    assertFalse(scores.isHighScore(100));
    assertTrue(scores.isHighScore(99));
    scores.update("Zed", 5, 0);
    assertEquals(10, scores.getCount());
    assertFalse(scores.isHighScore(90));
    assertTrue(scores.isHighScore(89));
  }
}
