/*
 * Shows the alarms of the connected Bluetooth device in a list and lets the user toggle each alarm
 * or open it for editing. On start it queries the device for alarm index 0. Each query reply is
 * saved to the local store and triggers the next query, and after the third reply the list is
 * reloaded from the store for the device's MAC. Toggle writes are queued in pendingItems and
 * applied to the list only when a reply without a result arrives. Edits made in the detail screen
 * come back through onActivityResult and replace the matching row.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.adapter.AlarmListViewAdapter;
import com.obbetia.connect.lightup.adapter.BGAOnItemChildClickListener;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AlarmListActivity extends SlideActivity implements AdapterView.OnItemClickListener {

    private static String TAG = AlarmListActivity.class.getSimpleName();

    /**
     * Request code for the detail screen, matched in onActivityResult to tell its result apart
     * from other results.
     */
    private final int REQUEST_DETAIL_CODE = 1;

    @BindView(R.id.listView)
    ListView mListView;

    private AlarmListViewAdapter mAdapter;

    private List<AlarmItem> alarmItemList;

    /**
     * Most recent toggle sent to the device; it is used as the acknowledged item when a write
     * reply arrives while pendingItems is already empty.
     */
    private AlarmItem nextItem;

    /**
     * Toggle writes awaiting a device reply, in the order they were sent; each write reply removes
     * the oldest one, so replies are taken to arrive in that same order.
     */
    private final Queue<AlarmItem> pendingItems = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alarm_list);
        initSetListeners();
    }

    @Override
    protected void initData() {
        mAdapter = new AlarmListViewAdapter(this);
        alarmItemList = new ArrayList<>();
        // Alarm ids start at 17; query the first alarm, the rest follow in requestSuccess
        queryFromDevice(17);
        // The adapter is given alarmItemList here; requestSuccess later swaps in the alarms loaded
        // from the store once the query chain ends.
        if (alarmItemList != null) {
            mAdapter.setDatas(alarmItemList);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void initSetListeners() {
        mListView.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.sunStatusIb:
                        AlarmItem alarmItem = (AlarmItem) mAdapter.getItem(position);
                        nextItem = new AlarmItem();
                        // The toggled state goes into a new pending item, so the item on screen
                        // stays unchanged until the device acknowledges the write.
                        nextItem.copy(alarmItem);
                        nextItem.setEnabled(!alarmItem.isEnabled());
                        // The write targets the alarm at the row's position, while the reply
                        // applies the change through getAlarmPos, so both rely on row i holding
                        // the alarm at position i.
                        byte[] bytes = AppBytes.synchronizeWL90Alarm(position, nextItem);
                        if (SppManager.getInstance().isConnect()) {
                            // An item is queued only when the write is actually sent, so each
                            // queued item can be matched by one reply.
                            pendingItems.add(nextItem);
                            proxy.request("bluetooth.alarm.action.queryAlarm", bytes);
                        } else {
                            globalPool.getApplication().requestConnectFail(mContext);
                        }
                    default:
                        break;
                }
            }
        });
    }

    private void queryFromDevice(int id) {
        if (SppManager.getInstance().isConnect()) {
            // Converts the alarm id to a zero-based index: 17 gives 0, 18 gives 1 and 19 gives 2.
            int index = id - 17;
            byte[] bytes = AppBytes.queryAlarm(index);
            proxy.request("bluetooth.alarm.action.queryAlarm", bytes, true);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    @Override
    public boolean requestSuccess(String action, Object... values) {
        if ("bluetooth.alarm.action.queryAlarm".equals(action)) {
            // A reply with no values, a null first value, or a Bundle lacking "result" is handled
            // as the acknowledgment of a toggle write; a Bundle with "result" carries one alarm
            // read from the device.
            if (values == null || values.length <= 0 || values[0] == null || ((values[0] instanceof Bundle) && (!((Bundle) values[0]).containsKey("result")))) {
                // The pending item keeps the alarm position copied from the toggled row, and that
                // position selects the row; copying into the existing list object keeps the
                // adapter showing the same instance.
                AlarmItem pending = pendingItems.isEmpty() ? nextItem : pendingItems.poll();
                AlarmItem item = alarmItemList.get(pending.getAlarmPos());
                item.copy(pending);
                DeviceMangeUtils.getInstance().updateAlarmItem(item);
                mAdapter.notifyDataSetChanged();
            } else {
                AlarmItem alarmItem = (AlarmItem) ((Bundle) values[0]).getSerializable("result");
                alarmItem.setDeviceMAC(SppManager.getInstance().getMac());
                // Looks up the stored row for this MAC and alarm position and reuses its id, so
                // updateAlarmById targets that existing row.
                List<AlarmItem> storedList = DeviceMangeUtils.getInstance().queryAlarmByMac(alarmItem.getDeviceMAC(), alarmItem.getAlarmPos());
                if (storedList != null && storedList.size() > 0) {
                    alarmItem.setId(storedList.get(0).getId());
                }
                DeviceMangeUtils.getInstance().updateAlarmById(alarmItem);
                // Chains the reads: the reply for position 0 requests id 18 and the reply for
                // position 1 requests id 19, and returning true skips the superclass handling
                // until the last reply.
                if (alarmItem.getAlarmPos() == 0) {
                    queryFromDevice(18);
                    return true;
                } else if (alarmItem.getAlarmPos() == 1) {
                    queryFromDevice(19);
                    return true;
                } else {
                    // Any other position ends the chain, and the list is rebuilt from all alarms
                    // stored for the current MAC rather than from the replies alone.
                    alarmItemList = DeviceMangeUtils.getInstance().queryAlarmsByDeviceMac(SppManager.getInstance().getMac());
                    mAdapter.setDatas(alarmItemList);
                }
            }
        }
        // Reached for other actions, for write acknowledgments and for the final query reply.
        return super.requestSuccess(action, values);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(this, AlarmListDetailActivity.class);
        Bundle mb = new Bundle();
        // The detail screen gets the item as a serialized extra, so its changes reach this list
        // only through the result handled in onActivityResult.
        mb.putSerializable("item", mAdapter.getItem(position));
        mIntent.putExtras(mb);
        startActivityForResult(mIntent, REQUEST_DETAIL_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAIL_CODE:
                    AlarmItem item = (AlarmItem) data.getSerializableExtra("item");
                    if (item != null) {
                        // The returned item's alarm position picks the row to replace, which again
                        // relies on rows being ordered by alarm position.
                        mAdapter.setItem(item.getAlarmPos(), item);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
