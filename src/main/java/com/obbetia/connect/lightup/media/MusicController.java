/*
 * Keeps one shared MediaPlayer and a play queue of AudioInfo items, and tells registered
 * MusicCallBack listeners about each state change. updateMusicList loads the queue off the main
 * thread and reorders it so the chosen song comes first. Back on the main thread it sets the
 * current item and may start it through play. play resets the player and prepares it
 * asynchronously, and the MediaPlayer listener methods then start playback, advance through the
 * queue on completion, and wrap or halt at its end. A Timer task reports the position every
 * second, and stop releases the player and clears the queue, callbacks and device.
 */
package com.obbetia.connect.lightup.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.EmptyActivity;
import com.obbetia.connect.lightup.activity.wl90.MusicActivity;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicController implements MediaPlayer.OnCompletionListener,MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnErrorListener {

    /**
     * The numeric order matters: isWork treats any value from STATUS_PREPARE up as active, and
     * getProgress reads the player only from STATUS_PLAY up.
     */
    public static final int STATUS_INIT = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PREPARE = 3;
    public static final int STATUS_PLAY = 4;
    public static final int STATUS_PAUSE = 5;
    public static final int STATUS_COMPLETE = 6;

    /**
     * Play queue in playing order; next, previous and onCompletion locate the current item in it
     * with indexOf, so an item missing from it halts advancing.
     */
    List<AudioInfo> audios;
    private AudioInfo curAudio;
    private MediaPlayer player = null;
    private Timer timer = null;
    /**
     * Starts as STATUS_STOP, so isWork is false until play first prepares a track.
     */
    private int status = STATUS_STOP;

    private MusicTimeTask task = null;

    /**
     * Pending background list load; cancelSubscription drops it before a new load starts, on stop,
     * and once a load delivers or fails.
     */
    Subscription loadSubscription = null;

    /**
     * One-shot flag set by initSync and cleared by the load result just before it calls play.
     */
    private boolean playAfterInit = false;

    /**
     * Only stored for callers; stop resets it to null.
     */
    private String deviceMac = null;

    /**
     * Holder class, so the single instance is created when getController first touches it.
     */
    private static class MusicControllerInstance {
        public static MusicController mController = new MusicController();
    }
    private MusicController() {

    }

    public static MusicController getController() {
        return MusicControllerInstance.mController;
    }
    //music call back;
    private List<MusicCallBack> callBacks = new ArrayList<>();

    /**
     * add Music call Back to listen music event.
     * @param callBack ;
     */
    public synchronized void addCallBack(MusicCallBack callBack){
        // Null and already registered listeners are ignored, so each listener gets every event
        // once.
        if (callBack != null && !callBacks.contains(callBack)){
            callBacks.add(callBack);
        }
    }

    /**
     * remove Music call Back .
     * @param callBack ;
     */
    public synchronized void removeCallBack(MusicCallBack callBack){
        if (callBack != null && callBacks.contains(callBack)){
            callBacks.remove(callBack);
        }
    }

    /**
     * clear Music call Backs .
     */
    public synchronized void clearCallBack(){
        callBacks.clear();
    }

    /**
     * sync get  Music list.
     */
    public void initSync(boolean playAfter) {
        // STATUS_INIT sits below STATUS_PREPARE, so isWork reports false until a track is
        // prepared.
        status = STATUS_INIT;
        playAfterInit  = playAfter;
        updateMusicList();
    }

    /**
     * resume ,
     */
    public void resume() {
        // With no player, for example after stop or a failed play, it restarts the current item
        // from the beginning; play returns false and does nothing when curAudio is null.
        if (player == null) {
            play(curAudio);
            return;
        }
        if (player != null) {
            player.start();
            status = STATUS_PLAY;
        }
        // Listeners get the position the player resumed from.
        if (callBacks.size() > 0 && curAudio != null){
            for (MusicCallBack callBack: callBacks){
                callBack.resume(curAudio,player.getCurrentPosition());
            }
        }
    }

    /*pause music.*/
    public void pause() {
        // When nothing is playing the player and status stay as they are, yet listeners are still
        // told of a pause, with position 0 if there is no player.
        if (player != null && player.isPlaying()) {
            player.pause();
            status = STATUS_PAUSE;
        }
        if (callBacks.size() > 0 && curAudio != null){
            for (MusicCallBack callBack: callBacks){
                callBack.pause(curAudio,player != null ? player.getCurrentPosition() : 0);
            }
        }
    }

    /*next music*/
    public void next() {
        if (curAudio == null || audios == null || audios.size() <= 0){
            return;
        }
        // Wraps around: with 3 items and the current one at index 2, index becomes 3, which is
        // reset to 0, so the first item plays.
        int index = audios.indexOf(curAudio);
        if (index != -1) {
            index++;
            if (index >= audios.size()) {

                index = 0;
            }
            play(audios.get(index));
        }
    }

    /*previous music*/
    public void previous() {
        if (curAudio == null || audios == null || audios.size() <= 0){
            return;
        }
        int index = audios.indexOf(curAudio);
        if (index != -1) {
            index--;
            // Wraps the other way: from index 0 it goes to audios.size() - 1, the last item.
            if (index < 0) {

                index = audios.size() - 1;
            }
            play(audios.get(index));
        }
    }


    //play music
    public synchronized boolean play(AudioInfo music) {
        if (music == null) {
            return false;
        }
        // The current item is set before the data source is tried, so it stays current even if the
        // IOException branch below releases the player.
        this.curAudio = music;
        startMusicPlayerService();

        // Records the song id so the next list load starts from this song.
        MusicActivity.setPlayMusicSong(curAudio.getSongid());
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            // reset returns a reused player to its idle state, since MediaPlayer accepts
            // setDataSource only there.
            player.reset();
            player.setDataSource(ApplicationContext.mContext, music.getFileUri());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnErrorListener(MusicController.this);
            player.setOnBufferingUpdateListener(MusicController.this);
            player.setOnCompletionListener(MusicController.this);
            player.setOnPreparedListener(MusicController.this);
            player.setOnSeekCompleteListener(MusicController.this);
            status = STATUS_PREPARE;
            // Returns right away; onPrepared starts playback and sends replay to the listeners.
            player.prepareAsync();
            return true;
        } catch (IOException e) {
            LogUtils.i("Exception from initPlay");
            e.printStackTrace();
            // The player is dropped here, so a later resume builds a new one through play.
            player.release();
            player = null;
            return false;
        }
    }

    /*seek music.*/
    public void seekTo(int pos){
        if (player != null)
            player.seekTo(pos);
    }

    /*stop music */
    public synchronized void stop(){
        // Listeners hear stop only if a player existed. That happens before clearCallBack, so
        // callers must register again after stop.
        status = STATUS_STOP;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            if (callBacks.size() > 0){
                for (MusicCallBack callBack: callBacks){
                    callBack.stop(curAudio);
                }
            }
        }

        clearCallBack();
        cancelSubscription();
        stopMusicPlayerService();

        // The queue and current item are dropped, so next, previous and resume do nothing until
        // the list is loaded again.
        if (audios != null){
            audios.clear();
            audios = null;
        }
        this.deviceMac = null;
        curAudio = null;
    }

    /**
     * @return true is playing .
     */
    public boolean isPlay() {
        return status == STATUS_PLAY;
    }

    /*
     * update music list ,play music after update list if need.
     */
    public void updateMusicList() {
        // Only one load runs at a time; an earlier one still pending is dropped so its result
        // never lands.
        cancelSubscription();
        loadSubscription = Observable.just("sync music list")
                .map(new Func1<String, List<AudioInfo>>() {
                    @Override
                    public List<AudioInfo> call(String s) {
                        List<AudioInfo> musics;
                        long albumId = MusicActivity.getPlayMusicAlbum();
                        long songId = MusicActivity.getPlayMusicSong();
                        // An album id of -1 means no album is chosen, so the whole library is
                        // loaded.
                        if (albumId != -1) {
                            /** get all music under selected album. **/
                            musics = MusicLoader.getInstance().loadMusicByAlbumId(ApplicationContext.mContext, albumId);
                        } else {
                            /** get all music. **/
                            musics = MusicLoader.getInstance().loadAllMusic(ApplicationContext.mContext);
                        }
                        // A song id of -1 or an empty load leaves the list in loaded order.
                        if (musics != null && musics.size() > 0 && songId != -1) {
                            /** start menu start from selected music. **/
                            int size = musics.size();
                            List<AudioInfo> result;
                            if (MusicActivity.needRandom()) {
                                /** start form selected music if need random  **/
                                result = randomArray(songId, musics, size);
                                // randomArray already removed every entry from musics; this clears
                                // whatever remains.
                                musics.clear();
                            } else {
                                result = new ArrayList<AudioInfo>();
                                int index = -1;
                                boolean notEmpty = false;
                                // Rotates the list so the chosen song comes first. For [A,B,C,D]
                                // with C chosen, A and B only raise index to 1 and 2. C is added
                                // and sets notEmpty, and D follows, giving [C,D]. The loop after
                                // it then appends A and B, giving [C,D,A,B].
                                for (AudioInfo audio : musics) {
                                    if (notEmpty) {
                                        result.add(audio);
                                    } else {
                                        index++;
                                    }
                                    if (audio.getSongid() == songId) {
                                        result.add(audio);
                                        notEmpty = true;
                                    }
                                }
                                // index counts the entries before the chosen song; when the song
                                // is first it stays 0 and nothing is appended.
                                if (index > 0) {
                                    for (int i = 0; i < index; i++) {
                                        result.add(musics.get(i));
                                    }
                                }
                            }
                            return result;
                        } else {
                            return musics;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AudioInfo>>() {
                    @Override
                    public void call(List<AudioInfo> musics) {
                        // Holds the lock the timer task takes, so a tick never reads the queue or
                        // current item midway through this update.
                        synchronized (MusicController.this) {
                            MusicController.this.audios = musics;
                            if (musics != null) {
                                // The first entry is the chosen song after reordering; an empty
                                // list clears the current item, while a null list leaves it as it
                                // was.
                                MusicController.this.curAudio = musics.size() > 0 ? musics.get(0) : null;
                            }
                            if (callBacks.size() > 0 ){
                                for (MusicCallBack callBack:callBacks){
                                    callBack.init(curAudio);
                                }
                            }
                            // The load has finished, so the field is released before play can run.
                            cancelSubscription();
                            if (playAfterInit && curAudio != null) {
                                playAfterInit = false;
                                play(curAudio);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        cancelSubscription();
                    }
                });
    }


    /*
    cancel load music list.
     */
    private void cancelSubscription() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    /*
    return a list with the selected music start of list.
     */
    private List<AudioInfo> randomArray(long curIndex, List<AudioInfo> sourceData, int arraySize) {
        // Takes a random remaining entry on each pass and removes it, so sourceData ends up empty,
        // and arraySize must not exceed its size. The entry whose song id equals curIndex is put
        // at the front, and the others follow in the order they were drawn.
        List<AudioInfo> result = new ArrayList<AudioInfo>();
        // 得到随机数的实例
        Random random_index = new Random();
        // 每一条数据的index
        for (int i = 0; i < arraySize; i++) {
            // 生成0到(sourceData.size-1)之间的一个index
            int index = random_index.nextInt(sourceData.size());
            // Removing the entry keeps it from being drawn twice, and nextInt shrinks with the
            // list.
            AudioInfo audio = sourceData.remove(index);
            if (audio.getSongid() == curIndex) {
                result.add(0, audio);
            } else {
                result.add(audio);
            }
        }
        return result;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /*music complete callback*/
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set first, so STATUS_COMPLETE holds even when the queue is missing and nothing else
        // happens.
        status = STATUS_COMPLETE;
        if (audios==null || curAudio == null || audios.size()<=0){
            return;
        }
        // Any position other than the last goes to the else branch. If the current item is not in
        // the queue, indexOf gives -1, and next there does nothing.
        if (audios.indexOf(curAudio) >= audios.size() -1 ){//last one
            if (MusicActivity.needRandom()) {
                long curIndex = curAudio.getSongid();
                // The shuffled queue puts the current item at index 0, so a following next plays
                // the second entry of the new order, or replays the same item when the queue holds
                // only one.
                audios = randomArray(curIndex, audios, audios.size());
            }
            if (MusicActivity.needLoop()){
                next();// continue .
            }else {
                // After completion the player is no longer playing, so pause keeps STATUS_COMPLETE
                // and only notifies listeners. seekTo(0) then rewinds so a resume starts the item
                // over.
                pause();//pause music.
                if (player != null){
                    player.seekTo(0);
                }
                if (callBacks.size() > 0 ){
                    for (MusicCallBack callBack:callBacks){
                        callBack.complete(curAudio);
                    }
                }
            }
        }else {//play next one.
            next();
        }
    }

    /*error callback*/
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion, which goes on from the failed
        // track as from one that ended: the next one plays, or after the last one the list
        // stops unless it repeats.
        status = STATUS_STOP;
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached only after prepareAsync in play, so it both starts playback and marks the state
        // as playing.
        mp.start();//prepared ok,play
        status = STATUS_PLAY;
        if (callBacks.size() > 0 ){
            for (MusicCallBack callBack:callBacks){
                callBack.replay(curAudio);
            }
        }
    }

    /**
     * show control notify.
     */
    public void showNotification() {
        PendingIntent piOpenRecorder;
        // From API level 31 the flags are passed as FLAG_IMMUTABLE alone; earlier levels also get
        // FLAG_ONE_SHOT.
        if (Build.VERSION.SDK_INT >= 31) {
            piOpenRecorder = PendingIntent.getActivity(ApplicationContext.mContext, 0, new Intent(ApplicationContext.mContext, EmptyActivity.class), PendingIntent.FLAG_IMMUTABLE);
        } else {
            piOpenRecorder = PendingIntent.getActivity(ApplicationContext.mContext, 0, new Intent(ApplicationContext.mContext, EmptyActivity.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        Notification notification = new NotificationCompat.Builder(ApplicationContext.mContext, "MUSIC").setTicker(ApplicationContext.mContext.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher).setContentIntent(piOpenRecorder)
                .setContentTitle(ApplicationContext.mContext.getString(R.string.app_name))
                .setContentText(ApplicationContext.mContext.getString(R.string.menu_item_2))
                .build();
        // Marks the notification as ongoing, so the user cannot swipe it away; hideNotification
        // removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager notificationManager = (NotificationManager) ApplicationContext.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // hideNotification cancels the same id, 19, so the two must stay equal.
        notificationManager.notify(19, notification);
    }

    /**
     * hide control notify.
     */
    public void hideNotification() {
        NotificationManager notificationManager = (NotificationManager) ApplicationContext.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(19);
    }

    public void startMusicPlayerService(){
        Intent intent = new Intent(ApplicationContext.mContext,MusicPlayerService.class);
        // Called on every play; a service that is already running just receives another start
        // request.
        ApplicationContext.mContext.startService(intent);
    }

    public void stopMusicPlayerService(){
        Intent intent = new Intent(ApplicationContext.mContext,MusicPlayerService.class);
        ApplicationContext.mContext.stopService(intent);
    }

    /*check is start play music*/
    public boolean isWork(){
        // True from preparing through playing, paused and complete; false for init and stop.
        return status >= STATUS_PREPARE;
    }

    public void setPlayDevice(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getPlayDevice() {
        return deviceMac;
    }

    public void startListener(){
        // Runs once: while a task exists, further calls keep the running timer. The first tick
        // comes after 500 ms and the rest follow every 1000 ms.
        if (task == null){
            task = new MusicTimeTask();
            timer = new Timer();
            timer.schedule(task, 500, 1000);
        }
    }

    public void stopListener(){
        if (task != null){
            // Both the task and the timer are cancelled, and the timer's thread ends, so
            // startListener must make new ones.
            task.cancel();
            task = null;
        }
        if (timer != null){
            timer.cancel();
            timer =null;
        }
    }

    public AudioInfo getPlayAudio(){
        return  curAudio;
    }

    public int getProgress() {
       // Returns 0 while the state is init, stop or prepare, or when no player or current item
       // exists.
       if (curAudio == null || status < STATUS_PLAY || player == null){
           return 0;
       }
       return player.getCurrentPosition();
    }

    ///timer task.
    class MusicTimeTask extends TimerTask {
        /**
         * Runs on the Timer's own background thread, so progress callbacks arrive off the main
         * thread.
         */
        @Override
        public void run() {
            // The isPlaying check skips progress ticks while paused or completed. The lock keeps
            // stop and play from releasing the player, and the callback methods from changing the
            // list, while a tick on the timer thread reads them.
            synchronized (MusicController.this) {
                if (callBacks.size() > 0 && curAudio != null && player != null && isWork() && player.isPlaying()){
                    for (MusicCallBack callBack: callBacks){
                        callBack.progress(curAudio,player.getCurrentPosition());
                    }
                }
            }
        }
    }
}
