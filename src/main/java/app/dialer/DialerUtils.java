/*
 * Holds two dialer helpers: a rule that prefixes the default dialer number for one operator, and a
 * yes/no dialog whose positive button places a call through CallHelper.placeCall.
 */
package app.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.zentanor.android.FiveDialer.R;

public abstract class DialerUtils {

  /**
   * Adds the fixed prefix only when the number exactly equals the default literal and the operator
   * matches ignoring case; all other inputs are returned unchanged.
   */
  public static String applyCountryPrefix(String dialNumber, String operator) {
    if(dialNumber.equals("800505") && operator.equalsIgnoreCase("du"))
      return "+971" + dialNumber;
    return dialNumber;
  }

  public static void showBuyNowDialog(final Activity activity) {
    android.app.AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The themed builder constructor is used only on API 21 and later.
      builder = new android.app.AlertDialog.Builder(activity, R.style.AlertMyTheme);
    }
    else {
      builder = new android.app.AlertDialog.Builder(activity);
    }

    // Nothing is shown for a finishing activity, where adding a dialog window can fail.
    if(!activity.isFinishing()) {
      AlertDialog dialog = builder.setTitle(activity.getString(R.string.buy_now_dia_title))
              .setMessage(activity.getString(R.string.buy_now_dia_msg))
              .setPositiveButton(android.R.string.yes, (dialog1, which) -> {
                // call Buy Now Number
                CallHelper.placeCall(activity, activity.getString(R.string.phoneBuyNow), null);
              })
              .setNegativeButton(android.R.string.no, (dialog1, which) -> {
              }).setIcon(R.drawable.baseline_warning_black_24).create();

      dialog.show();

      // getButton returns the buttons only after show() has created the dialog, so this colouring
      // must come after it.
      final View positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      final View negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

      positiveButton.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
      negativeButton.setBackgroundColor(Color.parseColor("#FFFCB9B7"));
    }
  }
}
