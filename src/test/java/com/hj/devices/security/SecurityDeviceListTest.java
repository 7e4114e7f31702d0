package com.hj.devices.security;

import static com.hj.devices.security.SecurityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.hj.devices.HJSH.securitySystem.fragment.DevListFragment;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** DevList: the user's gateways, indoor units and infrared hubs, and what their rows do. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDeviceListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private static DevListFragment listFragment(DevList list) {
        return (DevListFragment) list.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container);
    }

    private static DevList openList() throws Exception {
        final DevList list = start(DevList.class);
        await("device list", () -> listFragment(list) != null && list.findViewById(R.id.security_elv) != null
                && list.mAllDeviceList.size() == 1 && list.mAllDeviceList.get(0).size() == 4);
        return list;
    }

    /** J1: gateways, indoor units and hubs, online ones first; the gateway's mode once its status is in. */
    @Test
    public void listsAllDevicesOnlineFirst() throws Exception {
        DevList list = openList();
        await("gateway status", () -> list.mAllDeviceList.get(0).get(0).deviceData.enum2_4 == 0);
        ExpandableListView elv = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                list.findViewById(R.id.security_elv)).getRefreshableView();
        View root = list.getWindow().getDecorView();
        assertNotNull(findText(root, "网关名称 : 家庭网关"));
        assertNotNull(findText(root, "分机名称 : 1-2-301"));
        assertNotNull(findText(root, "遥看名称 : Living room IR"));
        assertNotNull(findText(root, "分机名称 : 5-1-102"));
        assertEquals(4, elv.getExpandableListAdapter().getChildrenCount(0));
        // the offline indoor unit comes last
        assertEquals("IU-1002", list.mAllDeviceList.get(0).get(3).newDevicesEntity.getDevicesId());
        assertEquals(1, server.requests().stream().filter(r -> r.contains("/community/locdevice/page")).count());
    }
}
