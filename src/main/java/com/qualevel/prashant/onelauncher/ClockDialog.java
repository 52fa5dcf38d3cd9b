/*
 * Settings screen for the launcher clock and primary text, which shows itself as soon as it is
 * constructed. The constructor binds five spinners to AppPref's label arrays. It then loads the
 * current values from AppPref's static fields into working fields through getPreviousState, and
 * only after that attaches the listeners. Each listener maps the chosen position to the matching
 * value array, updates one working field and calls showPreview. The colour button opens
 * ColorDialog and copies its result when that dialog closes. Only btnSave writes the working
 * fields through the pref instance.
 */
package com.qualevel.prashant.onelauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Settings dialog for the clock and primary text. It edits working copies of the values and writes
 * them to AppPref only when btnSave is pressed, so closing it any other way discards the edits.
 */
public class ClockDialog extends Dialog implements DialogInterface.OnClickListener {
    /**
     * Working copies edited by the controls: the checkbox sets visibility to View.VISIBLE or
     * View.GONE, gravity holds an entry of AppPref.gravityArray and size an entry of
     * AppPref.sizeArray.
     */
    int visibility, gravity;
    float size;
    AppPref pref;
    /**
     * Each adapter shows a label array whose positions must line up with the value array its
     * spinner's listener reads: sizeValues with sizeArray, gravityValues with gravityArray,
     * fontTitle with fontValues, and sizeValues2 with sizeArray2.
     */
    ArrayAdapter<String> sizeAdapter, gravityAdapter, fontAdapter, primaryFontAdapter, primarySizeAdapter;
    CheckBox checkBox;
    Context context;
    TextView previewText, previewPrimary;
    Spinner spinnerAlign, spinnerSize, spinnerFont, spinnerPrimaryFont, spinnerPrimarySize;
    /**
     * Screen size in pixels, read once in the constructor and used only to size the dialog window.
     */
    int w, h;
    Button btnPrimaryColor, btnSave;
    int primaryFontColor;
    /**
     * Entries from AppPref.fontValues; showPreview passes them to Typeface.createFromAsset, so
     * each must name a font file in the app's assets.
     */
    String clockFont, primaryFontFamily;
    float primaryFontSize;


    public ClockDialog(Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.clock_dialog_layout);
        this.context = context;
        pref = new AppPref(context);
        sizeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, AppPref.sizeValues);
        gravityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, AppPref.gravityValues);
        fontAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, AppPref.fontTitle);
        primaryFontAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, AppPref.fontTitle);
        primarySizeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, AppPref.sizeValues2);

        checkBox = findViewById(R.id.checkBox);
        previewText = findViewById(R.id.preview_text);
        previewPrimary = findViewById(R.id.preview_primary);
        spinnerAlign = findViewById(R.id.spinner);
        spinnerSize = findViewById(R.id.spinner2);
        spinnerFont = findViewById(R.id.spinner3);
        spinnerPrimaryFont = findViewById(R.id.spinner4);
        spinnerPrimarySize = findViewById(R.id.spinner5);
        btnPrimaryColor = findViewById(R.id.button2);
        btnSave = findViewById(R.id.button);
        spinnerSize.setAdapter(sizeAdapter);
        spinnerAlign.setAdapter(gravityAdapter);
        spinnerFont.setAdapter(fontAdapter);
        spinnerPrimaryFont.setAdapter(primaryFontAdapter);
        spinnerPrimarySize.setAdapter(primarySizeAdapter);

        w = context.getResources().getDisplayMetrics().widthPixels;
        h = context.getResources().getDisplayMetrics().heightPixels;
        // The window is the screen width less 50 pixels by the full screen height; for example, a
        // 1080 by 2340 screen gives 1030 by 2340.
        getWindow().setLayout(Math.round(w-50), Math.round(h));
        setCancelable(true);
        // This runs before any listener is attached, so the setChecked call inside it does not
        // reach the checkbox listener, and the working fields come only from AppPref.
        getPreviousState();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking uses GONE rather than INVISIBLE, so the hidden preview clock also
                // gives up its space in the layout.
                if(isChecked){
                    visibility = View.VISIBLE;
                }else{
                    visibility = View.GONE;
                }
                showPreview();
            }
        });

        spinnerAlign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the Gravity value, not the label text; showPreview passes it to the
                // preview's setGravity.
                gravity = AppPref.gravityArray[position];
                showPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                size = AppPref.sizeArray[position];
                showPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the asset path from fontValues, not the title shown in the spinner.
                clockFont = AppPref.fontValues[position];
                showPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPrimaryFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                primaryFontFamily = AppPref.fontValues[position];
                showPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPrimarySize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Primary size uses the second pair of arrays, sizeValues2 and sizeArray2, so its
                // choices can differ from the clock size list.
                primaryFontSize = AppPref.sizeArray2[position];
                showPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes all seven working values and then closes. This is the only path that
                // reaches the AppPref setters, so any other close leaves the stored settings as
                // they were.
                pref.setClockVisibility(visibility);
                pref.setClockGravity(gravity);
                pref.setClockSize(size);
                pref.setClockFont(clockFont);
                pref.setPrimaryFontColor(primaryFontColor);
                pref.setPrimaryFontFamily(primaryFontFamily);
                pref.setPrimaryFontSize(primaryFontSize);
                dismiss();

            }
        });

        btnPrimaryColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour dialog starts from the current primaryFontColor, and cancelling it
                // keeps that value.
                final ColorDialog colorDialog = new ColorDialog(context, primaryFontColor);
                colorDialog.show();
                colorDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every kind of close of the colour dialog, so the button
                        // background and preview are refreshed even when the colour comes back
                        // unchanged.
                        int selectedColor = colorDialog.selectedColor;
                        primaryFontColor = selectedColor;
                        btnPrimaryColor.setBackgroundColor(selectedColor);
                        showPreview();
                    }
                });
            }
        });
        // The dialog shows itself at the end of construction, after every listener is in place.
        show();

    }

    /**
     * Reads AppPref's static fields rather than the pref instance, so the dialog starts from
     * whatever those fields hold at the moment it opens.
     */
    private void getPreviousState() {
        visibility = AppPref.CLOCK_VISIBILITY;
        gravity = AppPref.CLOCK_GRAVITY;
        size = AppPref.CLOCK_SIZE;
        clockFont = AppPref.clockFont;
        primaryFontFamily = AppPref.primaryFontFamily;
        primaryFontSize = AppPref.primaryFontSize;
        if(visibility == View.VISIBLE){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
       primaryFontColor = AppPref.primaryFontColor;
       btnPrimaryColor.setBackgroundColor(primaryFontColor);

       // Each lookup returns the first matching index or 0. A stored value missing from its array
       // therefore puts the spinner on its first entry, while the working field still holds the
       // stored value.
       spinnerAlign.setSelection(getGravitySelection(gravity));
       spinnerSize.setSelection(getSizeSelection(size));
       spinnerFont.setSelection(getFontSelection(clockFont));
       // These two pass AppPref's fields rather than the working copies assigned from them above;
       // the values are equal at this point.
       spinnerPrimaryFont.setSelection(getPrimaryFontSelection(AppPref.primaryFontFamily));
       spinnerPrimarySize.setSelection(getPrimaryFontSizeSelection(AppPref.primaryFontSize));
       showPreview();
    }

    /**
     * Applies every working field to the two preview views. Each call loads both typefaces from
     * the assets again, even when only one field changed.
     */
    private void showPreview() {
        previewText.setVisibility(visibility);
        previewText.setTextSize(size);
        previewText.setGravity(gravity);
        previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), clockFont));

        previewPrimary.setTypeface(Typeface.createFromAsset(context.getAssets(), primaryFontFamily));
        previewPrimary.setTextSize(primaryFontSize);
        previewPrimary.setTextColor(primaryFontColor);
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {

    }

    private void saveSetting() {
        dismiss();
    }

     /**
      * Uses exact float comparison, so a stored size matches only an identical array entry; for
      * example, 14.5f never matches 14.0f, and the result falls back to 0.
      */
     private int getSizeSelection(float s){
        for(int a=0;a < AppPref.sizeArray.length;a++ ){
            if(s == AppPref.sizeArray[a]){
                return a;
            }
        }
        return 0;
    }

    private int getGravitySelection(int g){
        for(int a=0;a < AppPref.gravityArray.length;a++ ){
            if(g == AppPref.gravityArray[a]){
                return a;
            }
        }
        return 0;
    }

    /**
     * The array element calls equals, so a null font matches nothing and the result is 0.
     */
    private int getFontSelection(String font){
        for(int a=0;a < AppPref.fontValues.length;a++ ){
            if(AppPref.fontValues[a].equals(font)){
                return a;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getFontSelection; a second copy used for the primary font spinner.
     */
    private int getPrimaryFontSelection(String primaryFont){
        for(int a=0;a < AppPref.fontValues.length;a++ ){
            if(AppPref.fontValues[a].equals(primaryFont)){
                return a;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getSizeSelection, but against sizeArray2.
     */
    private int getPrimaryFontSizeSelection(float size){
        for(int a=0;a < AppPref.sizeArray2.length;a++ ){
            if(size == AppPref.sizeArray2[a]){
                return a;
            }
        }
        return 0;
    }
}
