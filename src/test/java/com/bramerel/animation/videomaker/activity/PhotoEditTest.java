/*
 * Tests the photo screens: EditImageActivity's crop, brightness, contrast, filters, stickers and
 * text; CropActivity's turning and cutting to a format's frame; SwipeActivity's drag reordering;
 * EmojiView's corner icons; the two colour adapters; and where TextEditorDialog puts text. photo
 * draws synthetic JPEGs with a known colour layout, so results are checked by sampling pixels with
 * near. tap, press and the drag test send raw MotionEvents, since those lists and the sticker view
 * act on touch events. editor waits for the static sticker view to be laid out, and crop drives
 * CropActivity to done and returns the result intent that the tests pass back with receiveResult.
 */
package com.bramerel.animation.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.AppHost;
import com.bramerel.animation.videomaker.Emoji.EmojiView;
import com.bramerel.animation.videomaker.Emoji.Sticker;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.BgColorAdapter;
import com.bramerel.animation.videomaker.adapter.ColorAdapter;
import com.bramerel.animation.videomaker.methods.TextEditorDialog;
import com.bramerel.animation.videomaker.model.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Editing, cropping and reordering the picked photos, and text stickers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest extends AppHost {

    /**
     * The base photo colour; the brightness and contrast expectations below are derived from it.
     */
    static final int PHOTO = Color.rgb(200, 80, 40);
    /**
     * Ten filter buttons; filter0 returns the original bitmap, the others each give a distinct
     * result.
     */
    static final int[] FILTERS = {R.id.filter0, R.id.filter1, R.id.filter2, R.id.filter3, R.id.filter4,
            R.id.filter5, R.id.filter6, R.id.filter7, R.id.filter8, R.id.filter9};

    /** A 320x240 JPEG of one colour with a second colour over the given rectangle. */
    String photo(String name, int color, int other, int l, int t, int r, int b) throws Exception {
        // Passing l = r (e.g. 0, 0, 0, 0) draws an empty rectangle, giving a one-colour photo.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(other);
        canvas.drawRect(l, t, r, b, paint);
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 keeps JPEG colour error small enough for near.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The absolute path is what the activities read and later overwrite with their result.
        return f.getAbsolutePath();
    }

    static boolean near(int a, int b) {
        // Sums the channel differences and accepts under 40, e.g. rgb(200,80,40) vs rgb(210,90,50)
        // gives 30 and is near, while vs rgb(230,110,70) gives 90 and is not.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    static int count(Bitmap b, int color) {
        // Counts the pixels near the colour, used to measure how much of an image a sticker or its
        // text colours cover.
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (near(b.getPixel(x, y), color)) n++;
        return n;
    }

    static View item(RecyclerView rv, int position) {
        // The wait's result is not checked, so a holder that never appears shows up as a
        // NullPointerException on the next line.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static MotionEvent touch(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A finger tap on a list item, as the lists with RecyclerClickListener see it. */
    static void tap(RecyclerView rv, int position) {
        View v = item(rv, position);
        // getLeft and getTop are relative to the list, so this is the item's centre in the list's
        // own coordinates, where the touch is dispatched.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
        // DOWN and UP at the same point with the same down time, read as a tap rather than a drag.
        rv.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, x, y));
        waitFor(() -> true, 0);
    }

    EditImageActivity editor(String path, boolean single, String format) {
        EditImageActivity e = launch(EditImageActivity.class, new Intent(app, EditImageActivity.class)
                .putExtra("imagePath", path).putExtra("isSingle", single).putExtra("videoFormat", format));
        // stickerView is static and shared, so this waits up to 5 s until the new screen's view
        // has been laid out.
        waitFor(() -> EditImageActivity.stickerView.getWidth() > 0, 5000);
        return e;
    }

    /** Runs CropActivity on the intent, clicking the given buttons and then done; returns its result. */
    Intent crop(Intent intent, int... clicks) {
        CropActivity c = launch(CropActivity.class, intent);
        // Buttons are clicked in the given order before done; the crop must then finish with
        // RESULT_OK.
        for (int id : clicks) c.findViewById(id).performClick();
        c.findViewById(R.id.ivDone).performClick();
        assertTrue(waitFor(c::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        return shadowOf(c).getResultIntent();
    }

    @Test
    public void photoIsCroppedAdjustedFilteredStickeredAndSavedForTheSingleEditor() throws Exception {
        // A green strip over the left 40 of the 320 pixels.
        String path = photo("selected_0.jpg", PHOTO, Color.GREEN, 0, 0, 40, 240);
        EditImageActivity e = editor(path, true, "square");
        // Before cropping, the loaded bitmap's left edge is still the green strip.
        assertTrue(near(Color.GREEN, e.originalBitmap.getPixel(5, 360)));
        e.findViewById(R.id.cropLL).performClick();
        ShadowActivity.IntentForResult forCrop = shadowOf(e).getNextStartedActivityForResult();
        // The crop screen is started with request code 444.
        assertEquals(444, forCrop.requestCode);
        // A plain crop with no turns: the kept square is 240 wide out of 320, so the 40 px strip
        // falls outside it and the left edge then shows PHOTO.
        shadowOf(e).receiveResult(forCrop.intent, Activity.RESULT_OK, crop(forCrop.intent));
        assertTrue(near(PHOTO, e.originalBitmap.getPixel(5, 360)));

        e.findViewById(R.id.brightnessLL).performClick();
        ((SeekBar) e.findViewById(R.id.brightnessSeek)).setProgress(30);
        assertTrue(near(PHOTO, e.filteredBitmap.getPixel(360, 360)));
        ((SeekBar) e.findViewById(R.id.brightnessSeek)).setProgress(60);
        assertTrue(near(Color.rgb(230, 110, 70), e.filteredBitmap.getPixel(360, 360)));
        e.findViewById(R.id.contrastLL).performClick();
        ((SeekBar) e.findViewById(R.id.contrastSeek)).setProgress(64);
        // Contrast 64 spreads the channels of rgb(230,110,70) apart to about rgb(236,56,0), with
        // blue clipped at 0.
        assertTrue(near(Color.rgb(236, 56, 0), e.filteredBitmap.getPixel(360, 360)));

        e.findViewById(R.id.filterLL).performClick();
        // Every filter's output must differ from the original and from every earlier filter's
        // output.
        List<Bitmap> seen = new ArrayList<>();
        seen.add(e.originalBitmap);
        for (int i = 1; i < FILTERS.length; i++) {
            e.findViewById(FILTERS[i]).performClick();
            for (Bitmap b : seen) assertFalse("filter " + i, b.sameAs(e.filteredBitmap));
            seen.add(e.filteredBitmap);
        }
        e.findViewById(R.id.filter0).performClick();
        // filter0 restores the very same original bitmap object, not a copy of it.
        assertSame(e.originalBitmap, e.filteredBitmap);
        e.findViewById(R.id.filter5).performClick();
        // filter5's colour is kept to check the saved file against it.
        int inverted = e.filteredBitmap.getPixel(360, 360);

        e.findViewById(R.id.stickerLL).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Picking the first sticker closes the sheet and adds one sticker.
        tap(sheet.findViewById(R.id.recyclePreview), 0);
        assertFalse(sheet.isShowing());
        assertEquals(1, EditImageActivity.stickerView.getStickerCount());

        // In single mode done overwrites the photo and opens EditorSingleActivity with the same
        // path and format.
        e.findViewById(R.id.ivDone).performClick();
        Intent next = nextStarted();
        assertEquals(EditorSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("imagePath"));
        assertEquals("square", next.getStringExtra("videoFormat"));
        assertTrue(e.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(near(inverted, saved.getPixel(20, 20)));
        // Pixels not near the filtered colour are the sticker; they must exceed one fiftieth of
        // the image, e.g. over 10368 for a 720x720 image.
        int plain = count(saved, inverted), all = saved.getWidth() * saved.getHeight();
        assertTrue("sticker pixels: " + (all - plain), all - plain > all / 50);
    }

    @Test
    public void cropTurnsAndCutsToTheFormatsFrame() throws Exception {
        // Top half blue: turned right, the blue half is on the right; turned left, on the left.
        String path = photo("p.jpg", Color.RED, Color.BLUE, 0, 0, 320, 120);
        // The 320x240 photo turned right is 240x320; the portrait 9:16 frame then limits the width
        // to 320 × 9 / 16 = 180, giving 180x320.
        Intent result = crop(new Intent(app, CropActivity.class).putExtra("imagePath", path)
                .putExtra("videoFormat", "portrait"), R.id.linRightRotate);
        assertEquals(path, result.getStringExtra("imagePath"));
        Bitmap b = BitmapFactory.decodeFile(path);
        assertEquals("180x320", b.getWidth() + "x" + b.getHeight());
        assertTrue(near(Color.RED, b.getPixel(10, 160)) && near(Color.BLUE, b.getPixel(170, 160)));

        path = photo("s.jpg", Color.RED, Color.BLUE, 0, 0, 320, 120);
        crop(new Intent(app, CropActivity.class).putExtra("imagePath", path)
                .putExtra("videoFormat", "square"), R.id.linLeftRotate);
        b = BitmapFactory.decodeFile(path);
        // Turned left it is 240x320 again, and the square frame cuts it to 240x240.
        assertEquals("240x240", b.getWidth() + "x" + b.getHeight());
        assertTrue(near(Color.BLUE, b.getPixel(10, 120)) && near(Color.RED, b.getPixel(230, 120)));
    }

    @Test
    public void dragReordersTheSelectionTapEditsDoneGoesToCovers() throws Exception {
        // selectedImages is static, so it is cleared to keep earlier tests' photos out.
        AlbumActivity.selectedImages.clear();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            PhotoModel m = new PhotoModel();
            m.setPath(photo("selected_" + i + ".jpg", colors[i], colors[i], 0, 0, 0, 0));
            AlbumActivity.selectedImages.add(m);
        }
        List<PhotoModel> before = new ArrayList<>(AlbumActivity.selectedImages);
        SwipeActivity s = launch(SwipeActivity.class, new Intent(app, SwipeActivity.class).putExtra("videoFormat", "portrait"));
        RecyclerView rv = s.findViewById(R.id.recycleSwipe);
        // The drag starts at the first item's centre and moves 1.25 times the gap to the second
        // item, so it ends past the second item's position.
        View from = item(rv, 0), to = item(rv, 1);
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float dx = (to.getLeft() - from.getLeft()) * 1.25f;
        long t = SystemClock.uptimeMillis();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        rv.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
        // Holding the finger down for 1 s of looper time lets the long press start the drag before
        // the moves arrive.
        looper.idleFor(Duration.ofSeconds(1));
        // Ten steps of 50 ms each move the finger gradually, so the list sees a drag rather than a
        // jump.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y));
            looper.idleFor(Duration.ofMillis(50));
        }
        rv.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, x + dx, y));
        looper.idleFor(Duration.ofSeconds(1));
        // The first two photos swap places in the shared list; the third stays put.
        assertEquals(List.of(before.get(1), before.get(0), before.get(2)), AlbumActivity.selectedImages);

        item(rv, 0).findViewById(R.id.ivEdit).performClick();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 5000));
        assertEquals(EditImageActivity.class.getName(), next[0].getComponent().getClassName());
        // After the swap, position 0 holds the photo that was second.
        assertEquals(before.get(1).getPath(), next[0].getStringExtra("imagePath"));
        // The default of true makes a missing extra fail the check.
        assertFalse(next[0].getBooleanExtra("isSingle", true));
        assertEquals("portrait", next[0].getStringExtra("videoFormat"));

        // Done goes on to CoverActivity with the format and closes the swipe screen.
        s.findViewById(R.id.ivDone).performClick();
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 5000));
        assertEquals(CoverActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("portrait", next[0].getStringExtra("videoFormat"));
        assertTrue(s.isFinishing());
    }

    /** A finger pressed at (x, y), moved to (toX, toY) and lifted. */
    static void press(View v, float x, float y, float toX, float toY) {
        // One down time for the whole gesture; with equal start and end points this is a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, toX, toY));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, toX, toY));
    }

    @Test
    public void stickerIconsFlipZoomAndDeleteTheCurrentStickerAndLockingHidesThem() throws Exception {
        EditImageActivity e = editor(photo("i.jpg", PHOTO, PHOTO, 0, 0, 0, 0), true, "square");
        EmojiView view = EditImageActivity.stickerView;
        e.findViewById(R.id.stickerLL).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recyclePreview), 0);
        // currentSticker is private, so reflection reads the sticker just added.
        Field current = EmojiView.class.getDeclaredField("currentSticker");
        current.setAccessible(true);
        Sticker sticker = (Sticker) current.get(view);
        // The corners are x, y pairs; c[0..1] and c[6..7] are opposite corners, so their distance
        // is the diagonal.
        float[] c = sticker.getCorners();
        float diagonal = (float) Math.hypot(c[6] - c[0], c[7] - c[1]);

        // Tapping the icon at the corner c[2..3] flips the sticker.
        press(view, c[2], c[3], c[2], c[3]);
        assertTrue(sticker.isFlipped());
        // Dragging the icon at c[6..7] by 20 px in x and y must grow the diagonal by more than 20
        // px.
        press(view, c[6], c[7], c[6] + 20, c[7] + 20);
        float[] z = sticker.getCorners();
        assertTrue(Math.hypot(z[6] - z[0], z[7] - z[1]) > diagonal + 20);

        Bitmap unlocked = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(unlocked));
        view.setLocked(true);
        Bitmap locked = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(locked));
        // Locking changes what is drawn at the corner, as its icon is no longer drawn there.
        assertTrue(unlocked.getPixel((int) z[0], (int) z[1]) != locked.getPixel((int) z[0], (int) z[1]));
        // While locked, tapping the corner icon leaves the sticker in place.
        press(view, z[0], z[1], z[0], z[1]);
        assertEquals(1, view.getStickerCount());

        view.setLocked(false);
        // Unlocked, the same corner tap deletes the sticker.
        press(view, z[0], z[1], z[0], z[1]);
        assertEquals(0, view.getStickerCount());
    }

    @Test
    public void textWithFontAndColoursBecomesAStickerOfTheEditImageScreen() throws Exception {
        EditImageActivity e = editor(photo("t.jpg", Color.WHITE, Color.WHITE, 0, 0, 0, 0), false, "square");
        e.findViewById(R.id.textLL).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText text = d.findViewById(R.id.edText);
        text.setText("Hello");
        // Kept as an Object only to compare identity after picking another font.
        Object font = text.getTypeface();
        tap(d.findViewById(R.id.recycleFont), 1);
        assertNotSame(font, text.getTypeface());
        d.findViewById(R.id.linColor).performClick();
        tap(d.findViewById(R.id.recycleTextColor), 2);
        tap(d.findViewById(R.id.recycleBackgroundColor), 5);
        d.findViewById(R.id.imgDone).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, EditImageActivity.stickerView.getStickerCount());
        // Locked, so corner icons add no pixels to the drawn text sticker.
        EditImageActivity.stickerView.setLocked(true);
        Bitmap drawn = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        EditImageActivity.stickerView.draw(new Canvas(drawn));
        // The text and background colours picked above must both appear, over 1000 and over 100
        // pixels of the 320x320 drawing.
        assertTrue(count(drawn, 0xFF4CAF50) > 1000);
        assertTrue(count(drawn, 0xFFF44336) > 100);
    }

    /** A swatch holder bound to another row, as a scrolled colour list reuses it, shows that row's swatch. */
    @Test
    public void aReusedColourRowShowsItsOwnSwatch() {
        // A plain activity is enough as the adapters' context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] colors = {Color.TRANSPARENT, Color.RED};
        ImageView swatch = null;
        // Both adapters get the same two rows: transparent at position 0 and red at position 1.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new BgColorAdapter(a, colors), new ColorAdapter(a, colors)}) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(a), 0);
            swatch = holder.itemView.findViewById(R.id.imgBg);
            adapter.onBindViewHolder(holder, 0);
            // ConstantState identifies the drawable's source, since binding may create new
            // drawable instances each time.
            Drawable.ConstantState none = swatch.getDrawable().getConstantState();
            adapter.onBindViewHolder(holder, 1);
            assertNotSame(none, swatch.getDrawable().getConstantState());
            // Rebinding the same holder to row 0 after row 1 must bring back row 0's own drawable,
            // not keep red.
            adapter.onBindViewHolder(holder, 0);
            assertSame(none, swatch.getDrawable().getConstantState());
        }
        // The text colours' "none" row has no tint.
        assertNull(swatch.getColorFilter());
    }

    @Test
    public void inMultiModeACancelledCropKeepsTheEditsAndSaveGoesBackInThePortraitFrame() throws Exception {
        String path = photo("selected_1.jpg", PHOTO, PHOTO, 0, 0, 0, 0);
        EditImageActivity e = editor(path, false, "portrait");
        // The portrait frame is 1280 high.
        assertEquals(1280, e.originalBitmap.getHeight());
        e.findViewById(R.id.filterLL).performClick();
        e.findViewById(R.id.filter5).performClick();
        Bitmap edited = e.filteredBitmap;
        e.findViewById(R.id.cropLL).performClick();
        Intent forCrop = nextStarted();
        CropActivity c = launch(CropActivity.class, forCrop);
        // Backing out of the crop gives the editor whatever result the crop screen set, which must
        // leave the filtered bitmap untouched.
        c.findViewById(R.id.ivBack).performClick();
        assertTrue(c.isFinishing());
        shadowOf(e).receiveResult(forCrop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertSame(edited, e.filteredBitmap);
        e.findViewById(R.id.ivDone).performClick();
        assertTrue(e.isFinishing());
        // In multi mode done starts nothing; it saves over the same path and finishes.
        assertNull(nextStarted());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals("720x1280", saved.getWidth() + "x" + saved.getHeight());
        // The centre of the saved 720x1280 file must match the centre of the edited bitmap.
        assertTrue(near(edited.getPixel(360, 640), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
    }

    @Test
    public void textGoesOnlyToTheEditorOfItsTargetAndNeedsText() throws Exception {
        EditImageActivity e = editor(photo("u.jpg", Color.WHITE, Color.WHITE, 0, 0, 0, 0), false, "square");
        // Each static editor sticker view is given a fresh view, so the views array holds targets
        // 0 to 3 in order and each one's stickers can be counted.
        EditorSingleActivity.stickerView = new EmojiView(e);
        EditorMultiActivity.stickerView = new EmojiView(e);
        EditorVideoActivity.stickerView = new EmojiView(e);
        EmojiView[] views = {EditorSingleActivity.stickerView, EditorMultiActivity.stickerView,
                EditorVideoActivity.stickerView, EditImageActivity.stickerView};
        // Targets 0-3 each add to their own editor; 4 adds nowhere; empty text adds nowhere.
        int[] targets = {0, 1, 2, 3, 4, 3};
        for (int i = 0; i < targets.length; i++) {
            TextEditorDialog.showDialog(e, targets[i]);
            View shot = TextEditorDialog.dialog.findViewById(R.id.linSS);
            waitFor(() -> shot.getWidth() > 0, 5000);
            // Rows 0 to 4 get the text "T"; row 5 gets empty text.
            TextEditorDialog.editText.setText(i < 5 ? "T" : "");
            TextEditorDialog.dialog.findViewById(R.id.imgDone).performClick();
            // The dialog stays open only when the text is empty.
            assertEquals(i == 5, TextEditorDialog.dialog.isShowing());
            // After step i, views 0..i hold one sticker each; target 4 adds to none, and the empty
            // text at step 5 adds none, so all four stay at 1.
            for (int v = 0; v < 4; v++) assertEquals(v <= i ? 1 : 0, views[v].getStickerCount());
        }
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        TextEditorDialog.showDialog(e, 3);
        TextEditorDialog.editText.setText("F");
        // Closing without done discards the text; target 3's view keeps its single sticker.
        TextEditorDialog.dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(TextEditorDialog.dialog.isShowing());
        assertEquals(1, views[3].getStickerCount());
    }
}
