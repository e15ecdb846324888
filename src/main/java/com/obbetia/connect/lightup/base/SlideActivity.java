/*
 * Adds a left slide-out menu to screens built on TimeOutActivity and routes its items to other
 * screens. After the layout is set, the toggle button opens or closes the drawer. Each onResume
 * rebuilds the menu from the current screen, found by TAG, and the device mode held by globalPool.
 * It disables the current page and, in connected modes, the items that need a live SPP link.
 * Picking the music item can run an A2DP handshake: a queryA2dp request, its reply handed to the
 * musicPlayCheck handler, then a btSpeaker request, and only after that a start of
 * PlayMusicActivity. The class also owns a loading dialog and a bottom music dialog used by
 * subclasses.
 */
package com.obbetia.connect.lightup.base;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.ExtrasActivity;
import com.obbetia.connect.lightup.activity_finish.MainActivity;
import com.obbetia.connect.lightup.activity_finish.OperateMenuActivity;
import com.obbetia.connect.lightup.activity_finish.PlayMusicActivity;
import com.obbetia.connect.lightup.activity_finish.PlayMusicActivityCopy;
import com.obbetia.connect.lightup.activity.wl90.RadioActivity;
import com.obbetia.connect.lightup.activity.wl90.SettingActivity;
import com.obbetia.connect.lightup.adapter.SideBarListViewAdapter;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.SideBarItem;
import com.obbetia.connect.lightup.request.RequestListener;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.request.TimeOutRequestProxy;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.utils.ActivityStackManager;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.obbetia.connect.lightup.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑栏
 */
public abstract class SlideActivity extends TimeOutActivity {
    /**
     * Set by ButterKnife.bind inside BaseActivity.setContentView, so they exist before initSideBar
     * runs.
     */
    @BindView(R.id.lv_left_menu)
    public ListView lvLeftMenu;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.drawer_toggle)
    public ImageView drawer_toggle;
    private SideBarListViewAdapter adapter;
    /**
     * One list reused across rebuilds: updateSideBar clears and refills it, and both the adapter
     * and the click listener read this instance, so click positions match the items shown.
     */
    List<SideBarItem> sideBarItemList=new ArrayList<>();
    /**
     * Built on the first showMusicDialog call and reused afterwards.
     */
    private Dialog musicDialog;


    @Override
    public void setContentView(int layoutResID) {
        // The parent call binds views and runs initData and initSetListeners first, so those hooks
        // run before the toggle listener is attached.
        super.setContentView(layoutResID);
        initSideBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the enabled items match the mode and link state at that
        // moment.
        updateSideBar();
    }

    private void initSideBar() {
        drawer_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        // isDrawerVisible is also true for a partly open drawer, so a tap during a slide closes
        // it.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 判断activity处在哪一页
     */

    public void updateSideBar(){
        sideBarItemList.clear();
        // Any screen not listed keeps -1, and then no item is disabled for being the current page.
        // Example: TAG "RadioActivity" gives page 3, which disables index 2 of the WL90 menu.
        int page=-1;
        if(TAG.equals(OperateMenuActivity.class.getSimpleName())){
            page=1;
        }  else if(TAG.equals(PlayMusicActivity.class.getSimpleName())||TAG.equals(PlayMusicActivityCopy.class.getSimpleName())){
            page=2;
        }else if(TAG.equals(RadioActivity.class.getSimpleName())){
            page=3;
        }else if(TAG.equals(MainActivity.class.getSimpleName())){
            page=4;
        }else if(TAG.equals(SettingActivity.class.getSimpleName())){
            page=5;
        }else if(TAG.equals(ExtrasActivity.class.getSimpleName())){
            page=6;
        }
        String[] sideMenu=null;
        boolean[] isShow=null;
        globalPool.DeviceMode mode=globalPool.getApplication().getMode();
        // WL90 menu: index i stands for page i+1. In connect mode indexes 0, 1, 2 and 4 also need
        // a live link; indexes 3 and 5 do not. Example: on SettingActivity (page 5) with no link,
        // only indexes 3 and 5 are enabled.
        if(mode==globalPool.DeviceMode.WL90_CONNECT||mode==globalPool.DeviceMode.WL90_PREVIEW){
            isShow=new boolean[6];
            sideMenu=getResources().getStringArray(R.array.WL90_meun);
            if(mode==globalPool.DeviceMode.WL90_CONNECT){
                boolean isConnect=SppManager.getInstance().isConnect();
                isShow[0]=page!=1&&isConnect;
                isShow[1]=page!=2&&isConnect;
                isShow[2]=page!=3&&isConnect;
                isShow[3]=page!=4;
                isShow[4]=page!=5&&isConnect;
                isShow[5]=!(page==6);
            }else{
                isShow[0]=page!=1;
                isShow[1]=page!=2;
                isShow[2]=page!=3;
                isShow[3]=page!=4;
                isShow[4]=page!=5;
                isShow[5]=!(page==6);
            }

        }else if(mode==globalPool.DeviceMode.TL100_PREVIEW||mode==globalPool.DeviceMode.TL100_CONNECT){
            sideMenu=getResources().getStringArray(R.array.TL100_menu);
            if(mode==globalPool.DeviceMode.TL100_CONNECT){
                boolean isConnect=SppManager.getInstance().isConnect();
                isShow=new boolean[3];
                isShow[0]=page!=1&&isConnect;
                isShow[1]=page!=4;
                isShow[2]=!(page==6);
            }else {
                isShow=new boolean[3];
                isShow[0]=page!=1;
                isShow[1]=page!=4;
                isShow[2]=!(page==6);
            }
        }else if(mode==globalPool.DeviceMode.NONE){
                sideMenu=getResources().getStringArray(R.array.none_menu);
            isShow=new boolean[6];
                isShow[0]=false;
                isShow[1]=false;
                isShow[2]=false;
                isShow[3]=page!=4;
                isShow[4]=false;
            isShow[5]=!(page==6);
            }
        //设置边栏所有数据
        if(sideMenu!=null) {
            // Any other mode leaves sideMenu null, so the adapter and click listener are not
            // touched on that call. Each string array must have no more entries than its isShow
            // array (6, 3 or 6) for the indexing to work.
            for(int i=0,len=sideMenu.length;i<len;i++){
                SideBarItem barItem = new SideBarItem();
                barItem.setTitle(sideMenu[i]);
                barItem.setIsEnable(isShow[i]);
                sideBarItemList.add(barItem);
            }
            // The adapter is created and attached once; later calls only hand it the refilled
            // list.
            if (adapter == null) {
                adapter = new SideBarListViewAdapter(this);
            lvLeftMenu.setAdapter(adapter);
            }
            adapter.setDatas(sideBarItemList);
            adapter.notifyDataSetChanged();

            //设置边栏侧滑栏菜单列表Item的事件响应


            lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The listener is replaced on each rebuild. Disabled items are ignored and the
                    // drawer stays open. Enabled ones close it and are dispatched by title, with
                    // selfDeal getting the first chance.
                    if (sideBarItemList.get(position).isEnable()) {
                        drawerLayout.closeDrawers();
                        String name = sideBarItemList.get(position).getTitle();
                        if(!selfDeal(name)){
                            startActivityForName(name);
                        }

                    }
                }
            });
        }
    }

    /**
     * Subclasses return true to handle an item themselves and skip startActivityForName.
     */
    protected boolean selfDeal(String name){
       return false;
    }

    /**
     * Dispatches on title text, so the menu arrays must match the menu_item strings exactly; an
     * unmatched title does nothing. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the
     * target in the task and finishes the screens above it. The music item shows the music dialog
     * when MusicPlayService.isConnectA2DP is set, and otherwise starts the A2DP check.
     */
    protected void startActivityForName(String name){
        if(getString(R.string.menu_item_1).equals(name)){
            Intent intent=new Intent(mContext, OperateMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(getString(R.string.menu_item_2).equals(name)){
           if(MusicPlayService.isConnectA2DP) {
               showMusicDialog();
           }else {
               checkA2DPStatus();
           }
        }else if(getString(R.string.menu_item_3).equals(name)){
            Intent intent=new Intent(mContext, RadioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Going from PlayMusicActivity to radio finishes the music screen; checkA2DPStatus and
            // the handler do the reverse for RadioActivity.
            if(mContext instanceof PlayMusicActivity) {
                finish();
            }
        } else if(getString(R.string.menu_item_4).equals(name)){
            // Returns to MainActivity by closing every other tracked screen.
            ActivityStackManager.getInstance().popAllActivityExceptOne(MainActivity.class);

        }else  if(getString(R.string.menu_item_5).equals(name)){
            Intent intent=new Intent(mContext, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(getString(R.string.menu_item_6).equals(name)){
            Intent intent=new Intent(mContext, ExtrasActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    /**
     * Only WL90_CONNECT uses the handshake. With a link it sends queryA2dp through proxy and waits
     * for requestSuccess; without one it reports the connect failure. Every other mode opens
     * PlayMusicActivity directly.
     */
    private void checkA2DPStatus(){
        if(globalPool.getApplication().getMode()==globalPool.DeviceMode.WL90_CONNECT){
            if(SppManager.getInstance().isConnect()){
                proxy.request("bluetooth.music.action.queryA2dp", AppBytes.checkA2DP());
            }else{
                globalPool.getApplication().requestConnectFail(mContext);
            }
        }else{
            Intent intent=new Intent(mContext, PlayMusicActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if(mContext instanceof RadioActivity) {
                finish();
            }
        }
    }
   /**
    * Asks the device to enter speaker mode; the btSpeaker reply goes through requestSuccess and
    * then handler code 0.
    */
   private void openA2dp(){
       if(SppManager.getInstance().isConnect()){
           proxy.request("bluetooth.music.action.btSpeaker", AppBytes.openMusicMode());
       }else{
           globalPool.getApplication().requestConnectFail(mContext);
       }
   }
    @Override
    public boolean requestSuccess(String command,Object... params) {
        // The parent's return value is ignored, and params[0] must be a Bundle with an int
        // "result". btSpeaker is passed on but still returns false, while queryA2dp returns true
        // as handled.
        super.requestSuccess(command,params);
        if("bluetooth.music.action.btSpeaker".equals(command)){
            Bundle bundle = (Bundle) params[0];
            int result = bundle.getInt("result");
            Message msg=Message.obtain();
            msg.what=0;
            msg.arg1=result;
            musicPlayCheck.sendMessageDelayed(msg,500);   //延时0.5秒处理
        }else if("bluetooth.music.action.queryA2dp".equals(command)){
            Bundle bundle = ((Bundle) params[0]);
            int result =bundle.getInt("result");
            String retAddr=bundle.getString("address");
            Message msg=Message.obtain();
            msg.what=1;
            msg.arg1=result;
            msg.obj=retAddr;
            // Replies go through musicPlayCheck so the follow-up work runs on the looper of the
            // thread that created the activity.
            musicPlayCheck.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Message codes: 0 is the btSpeaker reply, 1 the queryA2dp reply, 3 re-runs checkA2DPStatus,
     * and 4 closes A2DP after the sleepTimer reply.
     */
    private  Handler musicPlayCheck=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int result;
            switch (msg.what){
                case 0://打开蓝牙音箱返回
                    result=msg.arg1;
                    // Result 0 shows a failure toast, 1 or 2 opens the player, and any other value
                    // does nothing.
                    if(result==0) {
                        ToastUtils.show(R.string.music_bt_speaker_fail);
                    }else if(result==1||result==2){
                        Intent intent=new Intent(mContext, PlayMusicActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        if(mContext instanceof RadioActivity) {
                            finish();
                        }
                    }
                    break;
             case 1://查询A2DP返回
                 result=msg.arg1;
                 String retAddr= (String) msg.obj;
                 // Colons are removed from the local adapter address before it is compared with
                 // the returned address as a plain string.
                 String myAddress= BluetoothAdapter.getDefaultAdapter().getAddress().replace(":","");
                 Log.d("SlideActivity", "返回的Mac地址:"+retAddr);
                 Log.d("SlideActivity", "我的Mac地址:"+myAddress);
                 // Result 0 skips the address check and opens speaker mode at once.
                 if(result==0){
                     openA2dp();
                     return;
                 }
                 if(myAddress!=null) {
                     // A match opens speaker mode. Otherwise A2DP is closed here and, 200 ms
                     // later, code 3 runs checkA2DPStatus again, which sends a fresh queryA2dp.
                     if (retAddr.equals(myAddress)) {

                         openA2dp();
                     } else {
                         closeA2DP();
                         sendEmptyMessageDelayed(3, 200);

                     }
                 }else{
                    // A null local address finishes the screen instead.
                    finish();
                 }
                 break;
                case 3:
                    checkA2DPStatus();
                    break;
                case 4:
                    closeA2DP();
                   break;

            }
        }
    };
    public void showLoading(boolean isCancel,String message) {
        // The dialog and its cancel listener are built once, so isCancel from the first call
        // decides for the dialog's whole life. Example: showLoading(false) followed by
        // showLoading() still does not finish the screen on cancel.
        if (dialog == null) {
            dialog = new LoadingDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isCancel) {
                        finish();
                    }
                }
            });
            dialog.setCancelable(true);
            // Back cancels the dialog; a touch outside does not.
            dialog.setCanceledOnTouchOutside(false);
        }
        // A null or empty message shows blank text, and the text is updated even when the dialog
        // is already showing.
        dialog.setMessage(TextUtils.isEmpty(message) ? "" : message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    public void showLoading() {
        showLoading(true,null);
    }
    public void showLoading(String message) {
        showLoading(true,message);
    }
    public void showLoading(boolean flag){
        showLoading(flag,null);
    }
    public void closeLoading() {
        // Only dismisses; the dialog object is kept for the next showLoading.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    private LoadingDialog dialog;
    private void showMusicDialog(){
        // Built once as a full-width dialog at the bottom of the screen. Cancel just dismisses,
        // Continue reruns the A2DP check before dismissing, and Quit dismisses and turns off the
        // sleep timer.
        if(musicDialog==null){
            musicDialog=new Dialog(mContext, R.style.music_dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_music_play,null,false);
            Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
            Button btnQuit= (Button) view.findViewById(R.id.btnQuit);
            Button btnContinue= (Button) view.findViewById(R.id.btnContinue);
            musicDialog.setContentView(view);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    musicDialog.dismiss();
                }
            });
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  checkA2DPStatus();
                    musicDialog.dismiss();
                }
            });
            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    musicDialog.dismiss();
                    closeMusicTimer();

                }
            });
            WindowManager.LayoutParams layoutParams = musicDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.windowAnimations=R.style.dialog_animation;
            musicDialog.getWindow().setAttributes(layoutParams);
            musicDialog.setCancelable(true);
            musicDialog.setCanceledOnTouchOutside(true);
        }
        musicDialog.show();
    }
    /**
     * A second proxy created on first use, so the sleepTimer reply goes to its own listener
     * instead of this activity's requestSuccess.
     */
    private TimeOutRequestProxy otherProxy;
    private void closeMusicTimer(){
        // Acts only in WL90_CONNECT; other modes do nothing. It sends openSleepOrClose(0), and the
        // reply posts handler code 4, which closes A2DP.
        if(globalPool.getApplication().getMode()==globalPool.DeviceMode.WL90_CONNECT){
            if(SppManager.getInstance().isConnect()){
                if(otherProxy==null){
                    otherProxy=new TimeOutRequestProxy(mContext, new RequestListener() {
                        @Override
                        public boolean startRequest(String command) {
                            return false;
                        }

                        @Override
                        public boolean requestSuccess(String command, Object... params) {
                            if("bluetooth.music.action.sleepTimer".equals(command)){
                                Bundle bundle = (Bundle) params[0];
                                int result = bundle.getInt("result");
                                musicPlayCheck.sendEmptyMessage(4);
                            }

                            return false;
                        }

                        @Override
                        public boolean requestFail(String command) {
                            return false;
                        }

                        @Override
                        public boolean requestTimeOut(String command) {
                            return false;
                        }
                    });
                }
                otherProxy.request("bluetooth.music.action.sleepTimer", AppBytes.openSleepOrClose(0));
            }else{
                globalPool.getApplication().requestConnectFail(mContext);
            }
        }

    }

    private void closeA2DP(){
            // The MusicCmd with command 12 rides on the intent given to stopService. The closeA2DP
            // bytes are written straight to SppManager rather than through a proxy, so no reply or
            // timeout is handled here.
            MusicCmd cmd = new MusicCmd();
            cmd.setCommand(12);
            Intent i = new Intent(mContext, MusicPlayService.class);
            i.putExtra("cmd", cmd);
            stopService(i);
            if(SppManager.getInstance().isConnect()){
                byte[] cmds= AppBytes.closeA2DP();
                SppManager.getInstance().write(cmds);
            }
    }
    @Override
    public void toBackground() {
        super.toBackground();
        if(musicDialog!=null&&musicDialog.isShowing())
        {
            musicDialog.dismiss();
        }
    }

}
