package com.bridanex.android.tetravex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.revnetpkg.RevnetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
  @Test
  public void rowsOpenTheMarketSearchAndTheButtonOpensRevnet() {
    More more = Robolectric.buildActivity(More.class).setup().get();
    ListView list = (ListView) more.findViewById(R.id.more_list);
    assertEquals(3, list.getChildCount());
    int[] names = {R.string.more_darts, R.string.more_colorlines, R.string.more_number};
    String[] packages = {"com.example.android.darts", "com.android.game", "com.example.android.number"};
    for (int k = 0; k < 3; k++) {
      View row = list.getChildAt(k);
      assertEquals(more.getString(names[k]),
          ((TextView) row.findViewById(R.id.more_desc)).getText().toString());
      assertNotNull(((ImageView) row.findViewById(R.id.more_icon)).getBackground());
      list.performItemClick(row, k, k);
      Intent market = shadowOf(more).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, market.getAction());
      assertEquals("market://search?q=pname:" + packages[k], market.getDataString());
    }

    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertEquals(more.getString(R.string.market_fail), ShadowToast.getTextOfLatestToast());

    more.findViewById(R.id.btn_giff).performClick();
    assertEquals(RevnetActivity.class.getName(),
        shadowOf(more).getNextStartedActivity().getComponent().getClassName());
  }
}
