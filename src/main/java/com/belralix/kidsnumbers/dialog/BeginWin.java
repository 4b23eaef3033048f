/*
 * Shows a reward dialog with the score, the child's stored name and a praise line, built once and
 * reused with only the score refreshed. Its OK button closes the dialog and sends a back press to
 * the host, so the context must be an Activity. Its share button saves a picture of the dialog
 * window to a kidspics folder on external storage. It then offers that picture to other apps
 * through a FileProvider content URI.
 */
package com.belralix.kidsnumbers.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belralix.kidsnumbers.R;
import com.belralix.kidsnumbers.prefer.SharePrefer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BeginWin {

    Context context;
    /**
     * Null until the first showWin; after that it keeps its views and listeners for reuse.
     */
    Dialog dialog;

    public BeginWin(Context context) {
        this.context = context;
    }

    /**
     * The dialog and its views are built on the first call only; later calls show the same dialog
     * again with the new score.
     */
    public void showWin(int score) {
        if (dialog != null) {
            ((TextView) dialog.findViewById(R.id.tvScore)).setText(context.getString(R.string.m_diem) + ": " + score);
            dialog.show();
        } else {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_be_ngoan);

            dialog.setCancelable(false);

            final ImageView imCup = (ImageView) dialog.findViewById(R.id.imCup);
            final ImageView btOk = (ImageView) dialog.findViewById(R.id.btOk);
            final ImageView btShare = (ImageView) dialog.findViewById(R.id.btShare);
            TextView tvBeNgoan = (TextView) dialog.findViewById(R.id.tvBeNgoan);
            TextView tvScore = (TextView) dialog.findViewById(R.id.tvScore);
            TextView tvName = (TextView) dialog.findViewById(R.id.tvName);

            tvScore.setText(context.getString(R.string.m_diem) + ": " + score);
            SharePrefer prefer = new SharePrefer(context);
            // Falls back to "Kelly" when no name has been saved under the pair that MainActivity
            // writes.
            tvName.setText(context.getString(R.string.m_name) + ": " + prefer.restoringPreferencesStr("name", "name", "Kelly"));

            tvBeNgoan.setText(context.getString(R.string.m_very_good));

            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first, then the cast activity handles back, leaving the
                    // current screen.
                    dialog.dismiss();
                    ((Activity) context).onBackPressed();

                }
            });

            btShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage();

                }
            });

        }

        dialog.show();

    }

    /**
     * Captures the dialog's root view through its drawing cache and writes it as a PNG to
     * kidspics/test.png, replacing any earlier picture. The quality value has no effect for PNG,
     * which is lossless. Failures are printed and show no toast.
     */
    private void ChupAnh() {
        String filePath = Environment.getExternalStorageDirectory() + "/kidspics/test.png";

        View v1 = dialog.getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        // Copied while caching is on, because turning caching off releases the cache bitmap.
        Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        File imageFile = new File(filePath);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 90;
            bm.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context, "Take screenshoot successful !", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the kidspics folder when it is missing before taking the picture; if mkdir fails, no
     * picture is written and a toast is shown.
     */
    public void ChayAnh() {
        boolean test = false;

        String pathTest = Environment.getExternalStorageDirectory() + "/kidspics"; //phan dinh bo nho ngoai
        File folderAnh = new File(pathTest);
        if (!folderAnh.exists()) {
            test = folderAnh.mkdir(); //tao thu muc anh
        } else {
            ChupAnh();
            test = true;
        }

        if (test == true) {
            ChupAnh();
        } else {
            Toast.makeText(context, "abc", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes the picture first, then shares that same fixed path. The authority is the package name
     * plus ".fileprovider", which has to match a provider declared for the app.
     */
    private void shareImage() {
        ChayAnh();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String filePath = Environment.getExternalStorageDirectory() + "/kidspics/test.png";
        File imageFileToShare = new File(filePath);
        // A file: URI may not leave the app, so the picture goes out as content: with a read grant.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFileToShare);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown so the user picks the receiving app each time.
        context.startActivity(Intent.createChooser(share, "Share image to..."));
    }


}
