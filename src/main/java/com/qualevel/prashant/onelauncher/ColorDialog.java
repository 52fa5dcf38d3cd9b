/*
 * Colour picker built from the rtu_color_array resource. It shows one full-width button per colour
 * in a single-column grid, plus an alpha seekbar and a preview button. selectedColor starts at
 * oldColor. Tapping a colour replaces it, the seekbar rewrites only its alpha, and the preview
 * follows each change. OK closes with the current pick, while the Cancel button and cancel() put
 * oldColor back before closing, so a dismiss listener reading selectedColor sees the right value.
 */
package com.qualevel.prashant.onelauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker. Callers read selectedColor after dismissal. OK keeps the pick, and Cancel, back
 * or a touch outside restores oldColor.
 */
public class ColorDialog extends Dialog implements DialogInterface.OnClickListener {
    Button btnOk, btnCancel, btnPreview;
    int[] colors;
    GridLayout gridLayout;
    Context context;
    SeekBar seekbar;
    /**
     * oldColor is the value restored on cancel; selectedColor is the live pick that callers read.
     */
    int selectedColor, oldColor;

    /**
     * Without a starting colour, both values default to opaque black.
     */
    public ColorDialog(Context context) {
        super(context);
        this.context = context;
        oldColor = Color.BLACK;
        selectedColor = Color.BLACK;
        init();
    }

    public ColorDialog(Context context, int oldColor) {
        super(context);
        this.context = context;
        this.oldColor = oldColor;
        selectedColor = oldColor;
        init();
    }

    private void init() {
        setContentView(R.layout.color_dialog_layout);
        setTitle("Color Dialog");
        colors = context.getResources().getIntArray(R.array.rtu_color_array);
        btnOk = findViewById(R.id.rtu_btn_ok);
        btnCancel = findViewById(R.id.rtu_btn_cancel);
        btnPreview = findViewById(R.id.rtu_btn_preview);
        // Must come after the btnPreview lookup above, because showPreview uses that field.
        showPreview(oldColor);
        gridLayout = findViewById(R.id.rtu_gridview);
        seekbar = findViewById(R.id.rtu_seekbar);
        // Set before the listener is attached, so this starting progress does not rewrite
        // selectedColor.
        seekbar.setProgress(Color.alpha(oldColor));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int red = Color.red(selectedColor);
                int green = Color.green(selectedColor);
                int blue = Color.blue(selectedColor);
                // Keeps the current pick's RGB and uses the progress as its alpha; for example,
                // progress 128 on 0xFFFF0000 gives 0x80FF0000.
                selectedColor = Color.argb(i, red, green, blue);
                showPreview(selectedColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        gridLayout.setColumnCount(1);

        for(int a =0;a < colors.length;a++){
            Button btn = new Button(context);
            // The label leaves out the alpha channel, so 0x803366CC is shown as #3366cc.
            String hex =  String.format("#%02x%02x%02x", Color.red(colors[a]), Color.green(colors[a]), Color.blue(colors[a]));
            btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btn.setBackgroundColor(colors[a]);
            // The first two entries get fixed names, whatever colours the resource holds at those
            // positions.
            if(a ==  0){
                btn.setText("Transparent");
            }else if(a == 1){
                btn.setText("Default");
            }else{
                btn.setText(hex);
            }

            // Copy of the loop index for the click listener, which can only capture an effectively
            // final variable.
            final int finalA = a;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = colors[finalA];
                    // setProgress can call onProgressChanged, which rebuilds selectedColor from
                    // its own RGB and this same alpha, so the pick is unchanged.
                    seekbar.setProgress(Color.alpha(selectedColor));
                    btnPreview.setBackgroundColor(selectedColor);
                }
            });
            gridLayout.addView(btn);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = oldColor;
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        // Restored before super.cancel so that dismiss listeners, which read selectedColor, get
        // oldColor after a back press or a touch outside.
        selectedColor = oldColor;
        super.cancel();
    }

    private void showPreview(int color) {
        btnPreview.setBackgroundColor(color);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
