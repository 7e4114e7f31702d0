/*
 * Robolectric tests for the JavaScript bridge methods that the shell's web page calls to reach
 * phone features. A fresh ShellRig launches the main activity with its web view and a local HTTP
 * server for each test. Each test invokes a bridge method, often on the page's thread through
 * fromPageThread, then checks the toast, the permission request or started intent, and what is
 * finally sent back to the page. That answer is either an evaluated JavaScript call or a value
 * passed to the file chooser callback.
 */
package com.hj.devices.shell;

import static com.hj.devices.shell.ShellRig.app;
import static com.hj.devices.shell.ShellRig.await;
import static com.hj.devices.shell.ShellRig.fromPageThread;
import static com.hj.devices.shell.ShellRig.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.webkit.ValueCallback;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ajb.opendoor.UnlockHelper;
import com.hj.devices.R;
import com.hj.devices.ui.activity.QRcodeActivity;
import com.hj.devices.utils.ImageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The page's calls that use the phone: scanner, Bluetooth door, screenshot, phone call, gallery, file chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShellDeviceTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", Base64.DEFAULT);

    /**
     * Built and launched anew in setUp and stopped in tearDown, so no test sees another's activity
     * or server.
     */
    private ShellRig rig;
    /**
     * Every value handed to the file chooser callback, null included, in order; chooseFile() calls
     * within one test share it.
     */
    private final List<Uri[]> chosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new ShellRig();
        rig.launch();
    }

    @After
    public void tearDown() {
        // The properties place a simulated door near UnlockHelper; clearing them keeps one test's
        // door out of the next.
        System.clearProperty(UnlockHelper.PROP_COMMUNITY);
        System.clearProperty(UnlockHelper.PROP_ROOM);
        rig.stop();
    }

    private void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    private ShadowActivity main() {
        return shadowOf(rig.main);
    }

    @Test
    public void scannedCodeGoesBackToThePage() throws Exception {
        // "cut-1" is an opaque tag that must come back unchanged in the page callback.
        fromPageThread(() -> rig.js.callQrCodeScan("cut-1"));
        ShadowActivity.IntentForResult scan = main().getNextStartedActivityForResult();
        assertEquals(QRcodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class, scan.intent).setup().get();
        // Feeds decoded text to the scanner as if a camera frame had been read.
        assertTrue(((ZXingView) scanner.findViewById(R.id.scan_view)).handInDecodedText("https://ihome.example/qr?id=7"));
        ShellRig.idle();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        main().receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ShellRig.idle();
        // The page receives afterScanEnd with the URL as a JSON string, its slashes escaped,
        // followed by the tag in single quotes.
        assertEquals("h5Interface.afterScanEnd(\"https:\\/\\/ihome.example\\/qr?id=7\",'cut-1')",
                shadowOf(rig.web).getLastEvaluatedJavascript());
    }

    @Test
    public void bluetoothDoorOpensByCommunityRoomAndDateOrByCode() {
        System.setProperty(UnlockHelper.PROP_COMMUNITY, "c9001");
        System.setProperty(UnlockHelper.PROP_ROOM, "p3001");
        // Community, room and an ISO date form: a date in 2099 opens the door and one in 2020 is
        // reported expired.
        rig.js.bluetoothOpenDoor("c9001", "p3001", "2099-12-31");
        assertEquals("开门成功", toast());
        rig.js.bluetoothOpenDoor("c9001", "p3001", "2020-01-01");
        assertEquals("开锁码过期", toast());
        // The single-string form joins community, room and a yyyyMMdd date with "|"; a code for
        // another community and room is refused.
        rig.js.bluetoothOpenDoor("c9001|p3001|20991231");
        assertEquals("开门成功", toast());
        rig.js.bluetoothOpenDoor("c9002|p3002|20991231");
        assertEquals("开锁码错误", toast());

        // With no community set, no door is found in range.
        System.clearProperty(UnlockHelper.PROP_COMMUNITY); // no door in range
        rig.js.bluetoothOpenDoor("c9001", "p3001", "2099-12-31");
        assertEquals("未扫描到门禁蓝牙", toast());
    }

    @Test
    public void screenshotIsSavedToThePictures() throws Exception {
        fromPageThread(() -> rig.js.screenshot()); // no storage permission
        assertEquals("请去\"设置\"中开启本应用的图片媒体访问权限", toast());
        // A refused screenshot still requests the storage permission, using request code 101.
        assertEquals(101, main().getLastRequestedPermission().requestCode);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(ImageUtil.getDirPath());
        fromPageThread(() -> rig.js.screenshot());
        await("screenshot", () -> "截图成功，请前往图库查看".equals(toast()));
        File[] shots = dir.listFiles();
        // Exactly one .jpg with content lands in the ImageUtil directory.
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
    }

    @Test
    public void phoneCallAsksForThePermissionFirst() throws Exception {
        fromPageThread(() -> rig.js.callPhone("10086"));
        // Without permission, the next started intent is the system permission request, not a
        // call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ShellRig.nextStarted().getAction()); // not a call
        assertEquals(102, main().getLastRequestedPermission().requestCode);

        // Denying both permissions for request 102 produces the explanatory toast.
        rig.main.onRequestPermissionsResult(102,
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许使用\"拨打电话,读取手机状态\"权限, 以正常使用APP的所有功能.", toast());

        // CALL_PHONE alone is enough for the second attempt to start ACTION_CALL with a tel: URI.
        grant(Manifest.permission.CALL_PHONE);
        fromPageThread(() -> rig.js.callPhone("10086"));
        Intent call = ShellRig.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void imageFromTheWebIsSavedToTheGallery() throws Exception {
        // The local server answers /img/ with the 1x1 PNG.
        rig.server.route("/img/", ex -> {
            ex.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(PNG);
            }
        });
        final boolean[] answer = new boolean[1];
        // The bridge answers true on the page thread, before the download and gallery scan
        // complete.
        fromPageThread(() -> answer[0] = rig.js.saveImgToSDCard(rig.server.baseUrl() + "/img/notice.png"));
        assertTrue(answer[0]);
        // Polls the broadcasts until a media scanner request appears, which shows the file was
        // written.
        await("gallery scan", () -> {
            for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        try (Cursor images = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            // The media store then holds exactly one image.
            assertEquals(1, images.getCount());
        }
    }

    private void chooseFile() {
        // Opens the chooser through the web view's chrome client as the page would, with a
        // callback that appends each answer to chosen.
        shadowOf(rig.web).getWebChromeClient().onShowFileChooser(rig.web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
    }

    private void pick(int item) {
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the option at the given position in the latest dialog: 0 is the album and 1 is
        // the camera.
        options.getListView().performItemClick(null, item, item);
        ShellRig.idle();
    }

    private static File photo(String path) throws Exception {
        File file = new File(path);
        // Creates the parent folders before writing the PNG bytes, so any path works.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    @Test
    public void fileChooserTakesAnAlbumPictureOrAPhoto() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chooseFile();
        pick(0); // 相册
        ShadowActivity.IntentForResult album = main().getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = photo(new File(app().getFilesDir(), "album/p1.jpg").getPath());
        // The album returns the picked file's URI as its data, and the chooser receives exactly
        // that one URI.
        main().receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShellRig.idle();
        assertArrayEquals(new Uri[]{Uri.fromFile(picked)}, chosen.get(0));

        chooseFile();
        pick(1); // 拍照
        ShadowActivity.IntentForResult camera = main().getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written where ImageUtil.getNewPhotoPath() points, and the chooser must
        // answer with that file's URI.
        File taken = photo(ImageUtil.getNewPhotoPath());
        // The camera result carries no data, so the answer has to come from the stored photo path.
        main().receiveResult(camera.intent, Activity.RESULT_OK, new Intent()); // camera answers with no data
        ShellRig.idle();
        assertArrayEquals(new Uri[]{Uri.fromFile(taken)}, chosen.get(1));
    }

    @Test
    public void fileChooserAnswersNothingWhenRefusedOrCancelled() throws Exception {
        chooseFile(); // no storage permission
        pick(0);
        // Without storage permission the album is refused, but the callback is still answered
        // once, with null.
        assertEquals("请去\"设置\"中开启本应用的图片媒体访问权限", toast());
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
        assertEquals(101, main().getLastRequestedPermission().requestCode);

        // Read permission is enough to open the album.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseFile();
        pick(0);
        ShadowActivity.IntentForResult album = main().getNextStartedActivityForResult();
        // A cancelled album answers the chooser with null.
        main().receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, chosen.size());
        assertNull(chosen.get(1));

        // A cancelled scan that follows must not answer the closed chooser again, so the count
        // stays at 2.
        fromPageThread(() -> rig.js.callQrCodeScan("cut-2")); // a later cancelled screen answers no chooser again
        ShadowActivity.IntentForResult scan = main().getNextStartedActivityForResult();
        main().receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, chosen.size());

        // A file URI that does not exist also answers with null.
        chooseFile(); // a picture that cannot be read
        pick(0);
        album = main().getNextStartedActivityForResult();
        main().receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getFilesDir(), "gone.jpg"))));
        ShellRig.idle();
        assertEquals(3, chosen.size());
        assertNull(chosen.get(2));
    }
}
