/*
 * Shows a modal dialog where the user types text and styles it with a font, a text colour, a
 * background colour and a shadow, then turns the styled block into a sticker. showDialog builds
 * the dialog, stores it and its views in static fields, and fills three colour lists and one font
 * list whose click handlers change editText directly. The Font, Color and Shadow tabs switch which
 * options panel is visible. On Done, the dialog's linSS layout is drawn into a bitmap and added to
 * the static stickerView of one of four editor activities, chosen by an int target. All state is
 * static, so only one dialog is handled at a time, and each call to showDialog replaces the
 * previous one.
 */
package com.bramerel.animation.videomaker.methods;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.Emoji.DrawableEmoji;
import com.bramerel.animation.videomaker.Emoji.EmojiView;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.activity.EditImageActivity;
import com.bramerel.animation.videomaker.activity.EditorMultiActivity;
import com.bramerel.animation.videomaker.activity.EditorSingleActivity;
import com.bramerel.animation.videomaker.activity.EditorVideoActivity;
import com.bramerel.animation.videomaker.adapter.BgColorAdapter;
import com.bramerel.animation.videomaker.adapter.ColorAdapter;
import com.bramerel.animation.videomaker.adapter.FontAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextEditorDialog
{

    /**
     * Replaced on each showDialog call; every helper in this class reads it, so they work only
     * after showDialog has run.
     */
    public static Dialog dialog;

    /**
     * The preview text. Style handlers change it in place, so the rendered sticker shows the last
     * choices made.
     */
    public static EditText editText;

    private static LinearLayout layFont;

    private static LinearLayout layColor;

    private static LinearLayout layShadow;

    private static LinearLayout linFont;

    private static LinearLayout linColor;

    private static LinearLayout linShadow;

    private static ImageView ivFont;

    private static TextView tvFont;

    private static ImageView ivColor;

    private static TextView tvColor;

    private static ImageView ivShadow;

    private static TextView tvShadow;

    /**
     * Starts at 15 to match the seek bar's initial progress; each dialog resets both to 15.
     */
    private static int shadowRadius = 15;

    /**
     * Index into the shadow colour array; it starts at 0 and is not reset by showDialog, so a
     * later dialog keeps the previous index.
     */
    private static int shadowColorIndex;

    // Renders the view into a new bitmap; returns null if the bitmap cannot be created
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            // createBitmap throws if the view has not been laid out (width or height 0), and the
            // catch then returns the still-null bitmap.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private static void initFontList(Activity activity) {
        // If listing the assets throws, the list stays empty and the font panel shows nothing.
        ArrayList fontPaths = new ArrayList();
        try {
            for (String fileName : activity.getAssets().list(activity.getString(R.string.asset_font))) {
                fontPaths.add(activity.getString(R.string.asset_font) + File.separator + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = dialog.findViewById(R.id.recycleFont);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new FontAdapter(activity, fontPaths));
        // The tapped position indexes the same fontPaths list that was given to the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(activity, (itemView, position) -> onFontSelected(activity, fontPaths, itemView, position)));
    }

    /**
     * target is the sticker target (0-3), passed through unchanged to addTextSticker.
     */
    public static void showDialog(Activity activity, int target) {
        try {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_dialog_text);
            // A transparent window background lets the layout's own shape show; the width is set
            // to match the parent after setContentView.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside taps are ignored, so only the close and done buttons end the
            // dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            final ImageView ivClose = dialog.findViewById(R.id.imgClose);
            final ImageView ivDone = dialog.findViewById(R.id.imgDone);
            editText = dialog.findViewById(R.id.edText);
            layFont = dialog.findViewById(R.id.layFont);
            layColor = dialog.findViewById(R.id.layColor);
            layShadow = dialog.findViewById(R.id.layShadow);
            linFont = dialog.findViewById(R.id.linFont);
            linColor = dialog.findViewById(R.id.linColor);
            linShadow = dialog.findViewById(R.id.linShadow);
            ivFont = dialog.findViewById(R.id.ivFont);
            ivColor = dialog.findViewById(R.id.ivColor);
            ivShadow = dialog.findViewById(R.id.ivShadow);
            tvFont = dialog.findViewById(R.id.tvFont);
            tvColor = dialog.findViewById(R.id.tvColor);
            tvShadow = dialog.findViewById(R.id.tvShadow);
            // These must run after the fields above are set, because they look up views in dialog
            // and their handlers write to editText.
            initFontList(activity);
            initTextColorList(activity);
            initBackgroundColorList(activity);
            initShadow(activity);
            linFont.setOnClickListener(view -> onFontTabClick(activity, view));
            linColor.setOnClickListener(view -> onColorTabClick(activity, view));
            linShadow.setOnClickListener(view -> onShadowTabClick(activity, view));
            ivDone.setOnClickListener(view -> onDoneClick(activity, target, view));
            ivClose.setOnClickListener(view -> dismissDialog(view));
            AppHelper.loadNativeAd(activity, dialog.findViewById(R.id.nativeAd));
        } catch (Exception e) {
            // A failure partway leaves the dialog shown but possibly without listeners or lists.
            e.printStackTrace();
        }
    }

    private static void onFontSelected(Activity activity, List fontPaths, View view, int position) {
        editText.setTypeface(Typeface.createFromAsset(activity.getAssets(), (String) fontPaths.get(position)));
    }

    private static void onTextColorSelected(int[] colors, View view, int position) {
        editText.setTextColor(colors[position]);
        // The hint also takes the colour, so the placeholder matches while the field is empty.
        editText.setHintTextColor(colors[position]);
    }

    private static void onBackgroundColorSelected(int[] colors, View view, int position) {
        editText.setBackgroundColor(colors[position]);
    }

    private static void onShadowColorSelected(int[] colors, View view, int position) {
        // Stored so the seek bar can redraw the shadow with the same colour when the radius
        // changes.
        shadowColorIndex = position;
        // Offset dx -1, dy 1 puts the shadow one pixel left and one pixel down.
        editText.setShadowLayer((float) shadowRadius, -1.0f, 1.0f, colors[position]);
    }

    private static void initShadow(Activity activity) {
        TypedArray typedArray = activity.getResources().obtainTypedArray(R.array.arrayShadowColor);
        int[] colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            // An entry that is not a colour resolves to 0, which is fully transparent.
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
        SeekBar seekBar = dialog.findViewById(R.id.seekOpacity);
        // Both are set to 15 so the first shadow drawn matches the bar's position.
        seekBar.setProgress(15);
        shadowRadius = 15;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppHelper.logDebug("progress", String.valueOf(progress));
                TextEditorDialog.shadowRadius = progress;
                // Example: moving the bar to 20 with shadowColorIndex 2 redraws the shadow at
                // radius 20f using colors[2]. Progress 0 gives radius 0, which removes the shadow.
                TextEditorDialog.editText.setShadowLayer((float) TextEditorDialog.shadowRadius, -1.0f, 1.0f, colors[TextEditorDialog.shadowColorIndex]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RecyclerView recyclerView = dialog.findViewById(R.id.recycleShadowColor);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ColorAdapter(activity, colors));
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(activity, (itemView, position) -> onShadowColorSelected(colors, itemView, position)));
    }

    private static void initBackgroundColorList(Activity activity) {
        TypedArray typedArray = activity.getResources().obtainTypedArray(R.array.arrayBackgroundColor);
        int[] colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
        RecyclerView recyclerView = dialog.findViewById(R.id.recycleBackgroundColor);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new BgColorAdapter(activity, colors));
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(activity, (itemView, position) -> onBackgroundColorSelected(colors, itemView, position)));
    }

    private static void initTextColorList(Activity activity) {
        TypedArray typedArray = activity.getResources().obtainTypedArray(R.array.arrayTextColor);
        int[] colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
        RecyclerView recyclerView = dialog.findViewById(R.id.recycleTextColor);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ColorAdapter(activity, colors));
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(activity, (itemView, position) -> onTextColorSelected(colors, itemView, position)));
    }

    private static void onDoneClick(Activity activity, int target, View view) {
        // On empty text, addTextSticker only shows a toast, and the dialog stays open.
        addTextSticker(activity, target);
        // Empty text keeps the dialog open after the toast, so the user can enter some.
        if (editText.getText().toString().length() != 0) dialog.dismiss();
    }

    // Renders the text layout and adds it as a sticker to the editor selected by target (0-3)
    private static void addTextSticker(Activity activity, int target) {
        if (editText.getText().toString().length() == 0) {
            Toast.makeText(activity, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
            return;
        }
        // linSS is captured whole, so the background colour and the shadow become part of the
        // sticker image.
        LinearLayout linearLayout = dialog.findViewById(R.id.linSS);
        // Hides the cursor before drawing, so the caret is not drawn into the sticker bitmap.
        editText.setCursorVisible(false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), getBitmapFromView((View) linearLayout));
        EmojiView stickerView;
        DrawableEmoji drawableEmoji;
        // Each target picks the static stickerView of one editor activity: 0 single, 1 multi, 2
        // video, 3 image. Any other value returns without adding anything.
        if (target == 0) {
            stickerView = EditorSingleActivity.stickerView;
            drawableEmoji = new DrawableEmoji(bitmapDrawable);
        } else if (target == 1) {
            stickerView = EditorMultiActivity.stickerView;
            drawableEmoji = new DrawableEmoji(bitmapDrawable);
        } else if (target == 2) {
            stickerView = EditorVideoActivity.stickerView;
            drawableEmoji = new DrawableEmoji(bitmapDrawable);
        } else if (target == 3) {
            stickerView = EditImageActivity.stickerView;
            drawableEmoji = new DrawableEmoji(bitmapDrawable);
        } else {
            return;
        }
        stickerView.addSticker(drawableEmoji, 1);
    }

    private static void dismissDialog(View view) {
        // Shared by the close button; it discards the text without creating a sticker.
        dialog.dismiss();
    }

    private static void onFontTabClick(Activity activity, View view) {
        highlightTab(activity, ivFont, tvFont);
        showLayout(layFont);
    }

    private static void onColorTabClick(Activity activity, View view) {
        highlightTab(activity, ivColor, tvColor);
        showLayout(layColor);
    }

    private static void onShadowTabClick(Activity activity, View view) {
        highlightTab(activity, ivShadow, tvShadow);
        showLayout(layShadow);
    }

    private static void showLayout(LinearLayout linearLayout) {
        // Hiding all three first leaves exactly one panel visible.
        layFont.setVisibility(View.GONE);
        layColor.setVisibility(View.GONE);
        layShadow.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    private static void highlightTab(Activity activity, ImageView imageView, TextView textView) {
        // Every tab is reset to white first, then the chosen tab gets a transparent icon filter
        // and primary-colour text, so only one tab stays highlighted.
        ivFont.setColorFilter(activity.getResources().getColor(R.color.colorWhite));
        tvFont.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        ivColor.setColorFilter(activity.getResources().getColor(R.color.colorWhite));
        tvColor.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        ivShadow.setColorFilter(activity.getResources().getColor(R.color.colorWhite));
        tvShadow.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        imageView.setColorFilter(activity.getResources().getColor(R.color.transparent));
        textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
    }
}
