/*
 * Shows a short feedback dialog: a smiling face and "Very Good !" for a win, or a shaking crying
 * face and "Try Again !" otherwise. The dialog, its views and the shake animation are made on the
 * first call and then reused. A two-second countdown closes the dialog when it ends.
 */
package com.belralix.kidsnumbers.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralix.kidsnumbers.R;

public class DialogEmoji {

    Context context;
    ImageView imgEmoji;
    TextView tvGood;
    Animation animation;
    Dialog dialog;
    CountDownTimer countDownTimer;

    public DialogEmoji(Context context) {
        this.context = context;
    }

    /**
     * Any state other than "win" shows the try-again look.
     */
    public void showWin(String state) {

        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_win);

            imgEmoji = (ImageView) dialog.findViewById(R.id.imgEmoji);
            tvGood = (TextView) dialog.findViewById(R.id.tvGood);
            animation = AnimationUtils.loadAnimation(context, R.anim.shake_anim);

            if (state.equals("win")) {
                tvGood.setText("Very Good !");
                imgEmoji.setImageResource(R.drawable.smile);
            } else {
                tvGood.setText("Try Again !");
                imgEmoji.setImageResource(R.drawable.cry);
                imgEmoji.startAnimation(animation);
            }
        } else {
            if (state.equals("win")) {
                tvGood.setText("Very Good !");
                imgEmoji.setImageResource(R.drawable.smile);
            } else {
                tvGood.setText("Try Again !");
                imgEmoji.setImageResource(R.drawable.cry);
                imgEmoji.startAnimation(animation);
            }
        }

        dialog.show();

        // Close the dialog automatically after two seconds
        if (countDownTimer != null) {
            // Later calls start the timer made on the first call again instead of creating
            // another.
            countDownTimer.start();
        } else {
            // Runs 2000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish acts.
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The isShowing check skips a dialog that was already closed another way.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }.start();
        }
    }
}
