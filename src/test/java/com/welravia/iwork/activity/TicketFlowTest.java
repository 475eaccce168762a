/*
 * Drives the new-ticket screen opened from the home tab through its local check, the
 * classification picker, photos from the album and from the camera, upload and submission, and a
 * retry when an attachment file is missing. Images is a content provider registered under the
 * MediaStore authority, so the app's album queries read back the paths the test inserts. Before
 * each test, fresh empties it and resets ImageFetcher's static list and instance by reflection.
 * The results are checked on the server: ticket fields, the attachment list and the uploaded
 * bytes.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.welravia.iwork.bean.common.ImageFetcher;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new event ticket from the Home tab's "+", with album and camera photos, uploaded and submitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TicketFlowTest {

    @org.junit.After
    public void freshData() {
        AppTestSupport.stopServer(); // a ticket was stored: the next test starts from the data file again
    }

    /** The device's image store (MediaStore "media" authority): the rows the test puts in. */
    public static class Images extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates and the test share one list;
         * fresh clears it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's column names, and each row holds an id and then a
            // path, so the caller must ask for the id column first and the data column second.
            MatrixCursor c = new MatrixCursor(columns);
            // Thumbnail queries get an empty cursor; other queries get one row per inserted path,
            // with ids counting from 1.
            for (int i = 0; !uri.getPath().contains("thumbnails") && i < paths.size(); i++) {
                c.addRow(new Object[] {String.valueOf(i + 1), paths.get(i)});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new row's id is the list size, so the second insert returns the uri ending in
            // /2.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void fresh() throws Exception {
        Images.paths.clear();
        Field list = ImageFetcher.class.getDeclaredField("imageList"); // static: a fresh process starts empty
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
        Field f = ImageFetcher.class.getDeclaredField("instance"); // keeps the first test's Context
        f.setAccessible(true);
        f.set(null, null);
        // Registers Images for the MediaStore authority, so the content resolver sends image
        // queries and inserts to it.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    static File photo(String name, int color) throws Exception {
        // nanoTime keeps file names distinct between calls, while the given name stays as the
        // suffix that the final assertion looks for.
        File file = new File(System.getProperty("java.io.tmpdir"), "iwork-" + System.nanoTime() + "-" + name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Each photo is one solid colour, so the files' bytes differ and each upload can be
        // matched to its file.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Saves a dialog as a PNG beside AccountSupport.shot's screens (a dialog has its own window). */
    static void shot(Dialog dialog, Activity over, String name) throws Exception {
        View v = dialog.getWindow().getDecorView();
        // The dialog is sized from the width of the activity it stands over.
        int w = over.getWindow().getDecorView().getWidth();
        // Width is 9/10 of the activity's width and height at most twice that width; for example,
        // 720 px gives 648 px wide and up to 1440 px tall.
        v.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(w * 2, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bitmap));
        // The directory comes from the iwork.screens property, with target/screens as the default.
        File file = new File(System.getProperty("iwork.screens", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the grid's cell at the position (the "+" cell is the last one). */
    private static void tapCell(EventFlowActivity flow, int position) {
        GridView grid = flow.findViewById(R.id.addAttachGridV);
        // Idling first lets the grid lay out its children, so getChildAt finds the cell.
        idle();
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** Taps "+" and then a row of the popup (album or camera); returns the intent it starts. */
    private static Intent addPhoto(EventFlowActivity flow, int row) throws Exception {
        GridView grid = flow.findViewById(R.id.addAttachGridV);
        tapCell(flow, grid.getChildCount() - 1);
        // The popup is found through the application's shadow, which keeps the latest PopupWindow.
        PopupWindow popup = shadowOf(flow.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        return AppTestSupport.nextStarted(flow);
    }

    private static EventFlowActivity openFlow() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        // The left button in the home tab's content opens the ticket screen.
        main.findViewById(R.id.realtabcontent).findViewById(R.id.left_btn_txtv).performClick();
        EventFlowActivity flow = AppTestSupport.launch(AppTestSupport.nextStarted(main));
        // Waits until the default classification has been loaded and shown.
        AppTestSupport.waitUntil(() -> !AccountSupport.text(flow, R.id.classifyValueTxtV).isEmpty());
        return flow;
    }

    @Test
    public void ticketWithAlbumAndCameraPhotosIsUploadedAndSubmitted() throws Exception {
        File a = photo("a.png", Color.RED), b = photo("机房b.png", Color.BLUE);
        for (File f : new File[] {a, b}) { // the device's images, as the media scanner registers them
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, f.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // The count before the test lets the check hold whatever tickets the data file already
        // has.
        int before = AppTestSupport.server().tickets().size();
        EventFlowActivity flow = openFlow();
        AccountSupport.shot(flow, "ticket-01-new");

        flow.findViewById(R.id.submitBtn).performClick(); // no description: the screen's own check refuses
        assertEquals("请填写事件描述!", ShadowToast.getTextOfLatestToast());

        flow.findViewById(R.id.orderClassifyRel).performClick(); // classification 06 shows the system picker
        ListView list = flow.findViewById(R.id.choiseListV);
        idle();
        AccountSupport.shot(flow, "ticket-02-classify");
        int row = 0;
        // Scans the picker's rows for the item whose value is "06"; if none matches, getItem runs
        // past the end and throws.
        while (!"06".equals(((com.welravia.iwork.bean.domain.DataSelect) list.getAdapter().getItem(row)).getItemValue())) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.belongSystemRel).getVisibility());
        assertFalse(AccountSupport.text(flow, R.id.systemValueTxtV).isEmpty());

        Intent album = addPhoto(flow, R.id.popupwindowPhotoTxtV); // the album: check both, confirm
        ImageChooseActivity choose = AppTestSupport.launch(album);
        GridView grid = choose.findViewById(R.id.imageChooseGridV);
        idle();
        for (int i = 0; i < 2; i++) {
            // Checks the first two album cells, which are the two inserted images.
            grid.getChildAt(i).findViewById(R.id.item_check_imgv).performClick();
        }
        // Waits for the second thumbnail to be decoded before taking the screenshot.
        AppTestSupport.waitUntil(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.item_photo_imgv)).getDrawable() != null);
        AccountSupport.shot(choose, "ticket-03-album");
        choose.findViewById(R.id.right_btn_txtv).performClick();
        // Robolectric does not pass results between activities, so result code 6 is checked here
        // and handed to the ticket screen with receiveResult.
        assertEquals(6, shadowOf(choose).getResultCode());
        shadowOf(flow).receiveResult(album, 6, null);

        Intent camera = addPhoto(flow, R.id.popupwindowCameraTxtV); // the camera writes its photo where asked
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT, and the test writes the photo
        // there as a camera app would.
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo("c.png", Color.GREEN).toPath(), taken.toPath());
        shadowOf(flow).receiveResult(camera, Activity.RESULT_OK, null);

        tapCell(flow, 0); // the first photo opens in the preview
        ImagePreviewActivity preview = AppTestSupport.launch(AppTestSupport.nextStarted(flow));
        AppTestSupport.waitUntil(() -> ((ImageView) preview.findViewById(R.id.image_preview_imgv)).getDrawable() != null);
        AccountSupport.shot(preview, "ticket-04-preview");
        idle();
        AccountSupport.shot(flow, "ticket-05-photos");

        AccountSupport.type(flow, R.id.evenDescEditTxt, "机房A区交换机告警灯常亮");
        flow.findViewById(R.id.submitBtn).performClick();
        // Each poll advances the looper by 500 ms, so delayed posts from the upload and submit
        // steps get to run.
        AppTestSupport.waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return flow.isFinishing();
        });
        assertEquals(7, shadowOf(flow).getResultCode());
        List<Map<String, String>> tickets = AppTestSupport.server().tickets();
        assertEquals(before + 1, tickets.size());
        Map<String, String> t = tickets.get(tickets.size() - 1);
        assertEquals("06", t.get("classify"));
        assertEquals("机房A区交换机告警灯常亮", t.get("eventDesc"));
        // The ticket stores its attachments as one comma-separated string.
        String[] paths = t.get("attachPaths").split(",");
        assertEquals(3, paths.length);
        assertTrue(t.get("attachPaths"), java.util.Arrays.stream(paths).anyMatch(p -> p.endsWith("-机房b.png"))); // the name as the album has it
        List<String> sent = new ArrayList<>();
        for (String p : paths) {
            // ISO-8859-1 maps each byte to one character, so the byte contents can be compared as
            // strings.
            sent.add(new String(AppTestSupport.server().upload(p), "ISO-8859-1"));
        }
        for (File f : new File[] {a, b, taken}) {
            // Each local file's bytes must be among the uploads, in any order.
            assertTrue(sent.contains(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1")));
        }
    }

    @Test
    public void uploadOfAMissingFileOffersARetry() throws Exception {
        com.welravia.iwork.server.StandInServer server = AppTestSupport.server();
        int before = server.tickets().size();
        EventFlowActivity flow = openFlow();
        Intent camera = addPhoto(flow, R.id.popupwindowCameraTxtV); // the camera reports a photo it never wrote
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera result is reported as successful although no file was written.
        shadowOf(flow).receiveResult(camera, Activity.RESULT_OK, null);
        AccountSupport.type(flow, R.id.evenDescEditTxt, "打印机卡纸");
        flow.findViewById(R.id.submitBtn).performClick();
        // the retry question (the waiting spinner, shown 1 ms late, may stand over it)
        AppTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.leftButton) != null));
        // Picks the dialog that has a left button from all dialogs shown, since the spinner may be
        // the latest one.
        Dialog retry = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.leftButton) != null).findFirst().get();
        shot(retry, flow, "ticket-06-retry");
        // While the upload fails, no ticket may be submitted.
        assertEquals(before, server.tickets().size());

        assertEquals(flow.getString(R.string.attach_retry_notice),
                ((android.widget.TextView) retry.findViewById(R.id.message)).getText().toString());
        Files.copy(photo("d.png", Color.GRAY).toPath(), taken.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING); // now it is there: retry sends it
        // The left button answers the question with a retry.
        retry.findViewById(R.id.leftButton).performClick();
        AppTestSupport.waitUntil(() -> server.tickets().size() > before);
        // The new ticket's index equals the count before the test.
        String path = server.tickets().get(before).get("attachPaths");
        assertArrayEquals(Files.readAllBytes(taken.toPath()), server.upload(path));
    }
}
