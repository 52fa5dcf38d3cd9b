/*
 * Lets the user size a square preview icon with a seekbar, starting from AppPref.ICON_SIZE. The
 * live value goes into newSize and into the preview's width and height. Pressing btn copies
 * newSize to altSize and closes, so altSize holds the confirmed size. After any other close,
 * altSize still holds the starting value.
 */
package com.qualevel.prashant.onelauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class IconDialog extends Dialog implements DialogInterface.OnClickListener {
    Context context;
    ImageView img;
    SeekBar seekBar;
    /**
     * oldSize and the first value of altSize are the starting progress; newSize follows the
     * seekbar.
     */
    int oldSize, newSize, altSize;
    TextView txt;
    Button btn;

    public IconDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.icon_dialog_layout);
        img = findViewById(R.id.img11);
        seekBar = findViewById(R.id.seekBar2);
        txt = findViewById(R.id.textview11);
        btn = findViewById(R.id.btn11);
        seekBar.setProgress(AppPref.ICON_SIZE);
        // Read back from the seekbar rather than from ICON_SIZE, since setProgress clamps the
        // value to the bar's range.
        altSize = seekBar.getProgress();
        newSize = altSize;
        oldSize = newSize;
        // Requesting a layout before editing the params still works, because the layout pass runs
        // later and reads the new values.
        img.requestLayout();
        // Sizes are in pixels; for example, progress 96 gives a 96 by 96 pixel image.
        img.getLayoutParams().height = seekBar.getProgress();
        img.getLayoutParams().width = seekBar.getProgress();
        txt.setText("Icon Size "+ String.valueOf(oldSize));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                img.requestLayout();
                img.getLayoutParams().height = seekBar.getProgress();
                img.getLayoutParams().width = seekBar.getProgress();
                newSize = seekBar.getProgress();
                txt.setText("Icon Size " +String.valueOf(newSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                altSize = newSize;
                dismiss();
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
