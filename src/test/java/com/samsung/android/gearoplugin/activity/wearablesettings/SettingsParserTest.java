package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A face's settings XML, as the watch hands it over, is read into its settings; the choices are written as its result XML. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingsParserTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
        FakeWatch.reset();
    }

    /** A connected watch that handed over a face's settings XML and, unless null, its result XML; the face as its list names it. */
    private static ClocksSetup face(String settings, String result) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String watch = new ConnectedWatch().watch.address;
        SettingsTypeDecisionTest.bindHostManager(app);
        ClockUtils.initWatchfaceFilePath();
        WatchFaceUtil.writeFile(app, watch, "face_settings.xml", settings);
        if (result != null) {
            WatchFaceUtil.writeFile(app, watch, "face_result.xml", result);
        }
        ClocksSetup face = new ClocksSetup();
        face.setSettingFileName("face_settings.xml");
        return face;
    }

    @Test
    public void settingsAreReadAndTheResultWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClocksSetup face = face("<Application type=\"clock\"><PackageName>com.face</PackageName>"
                + "<DisplayName>Face</DisplayName><ClockType>digital</ClockType><Settings>"
                + "<Item id=\"sec\" name=\"sec\" title_type=\"title\" setting_type=\"checkbox\"><Title>Seconds</Title>"
                + "<CheckBox checked=\"yes\"/></Item></Settings></Application>", null);
        SettingsParser parser = SettingsParser.getInstance();

        assertTrue(parser.parseXML(app, face));
        SettingsItemInfo seconds = parser.getSettingsItemInfoList().get(0);
        assertEquals("Seconds", seconds.getTitle());
        assertEquals("yes", seconds.getCheckBox().getChecked());

        seconds.getCheckBox().setChecked("no");
        parser.makeResultXML();
        String result = new String(Files.readAllBytes(new File(WatchFaceUtil.getGMDeviceFolderFullPath(app, HostManagerUtils.getCurrentDeviceID(app)), "face_result.xml").toPath()));
        assertTrue(result, result.contains("<PackageName>com.face</PackageName>") && result.contains("checked=\"no\""));
    }

    /** A version-2 face: its background item, preview layers and the saved photos of its result reach the model's settings. */
    @Test
    public void backgroundPhotosOfTheResultAreRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClocksSetup face = face("<Application type=\"clock\"><PackageName>com.face</PackageName>"
                + "<DisplayName>Face</DisplayName><ClockType>pre-watchface</ClockType><Settings>"
                + "<Item id=\"background\" name=\"background\" title_type=\"title\" setting_type=\"layer_background\" gallery_menu=\"yes\">"
                + "<Title>Background</Title><Selection id=\"bg_01\" default=\"true\"/><Selection id=\"bg_02\"/></Item></Settings>"
                + "<Preview version=\"2.0\"><ImageLayer name=\"hands\" width=\"360\"><ImageSelection img=\"h1.png\"/></ImageLayer></Preview></Application>",
                "<Application type=\"clock\"><Result version=\"2.0\"><Item name=\"background\">"
                + "<Selection id=\"bg_02\"/><BackgroundImageSelection id=\"photo_1\" type=\"gallery\"><ImageName>GalleryBackgrounds/photo_1.png</ImageName>"
                + "</BackgroundImageSelection></Item></Result></Application>");

        assertTrue(SettingsParser.getInstance().parseXML(app, face));
        BackgroundImageSelections background = (BackgroundImageSelections) WFModelManager.getInstance().itemInfoListTize4.get(0).getSelections();
        assertTrue(background.isGalleryMenu());
        assertEquals(2, background.getBackgroundPreloadedImageSelection().size());
        assertEquals("bg_02.png", background.getSelectedBG().getBgImageName());
        assertEquals("GalleryBackgrounds/photo_1.png", background.getBackgroundGalleryImageSelection().get(0).getBgImageName());
        assertEquals("hands", WFModelManager.getInstance().prevInfoTizen4.getImageLayers().get(0).getName());
    }

    /** A switch with a subtitle, turned on in the result: the subtitle follows the switch. */
    @Test
    public void switchOfTheResultTogglesItsSubtitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClocksSetup face = face("<Application type=\"clock\"><PackageName>com.face</PackageName>"
                + "<DisplayName>Face</DisplayName><ClockType>digital</ClockType><Settings>"
                + "<Item id=\"date\" name=\"date\" title_type=\"subtitle\" setting_type=\"switch\"><Title>Date</Title><SubTitle>Off</SubTitle>"
                + "<SwitchButton id=\"date_sw\" switch_checked=\"no\"><SwitchItem>Off</SwitchItem><SwitchItem>On</SwitchItem></SwitchButton>"
                + "</Item></Settings></Application>",
                "<Application type=\"clock\"><Result><Item id=\"date\" name=\"date\" "
                + "title_type=\"subtitle\" setting_type=\"switch\"><SwitchButton id=\"date_sw\" switch_checked=\"yes\"/></Item></Result></Application>");

        assertTrue(SettingsParser.getInstance().parseXML(app, face));
        SettingsItemInfo date = SettingsParser.getInstance().getSettingsItemInfoList().get(0);
        assertEquals("yes", date.getSwitchBtn().getSwitchChecked());
        assertEquals("On", date.getSubTitle());
    }
}
