/*
 * Routes tracking events and commands to named channels, either through UniversalTrackManager in
 * this process or, in multi-process mode, over AIDL to an event process that EventServiceManager
 * starts and binds. Events that arrive too early, or while the event process is not connected or a
 * cross-process call fails, go into a shared list. That list is replayed on a worker pool when a
 * readiness flag turns true or a later event is sent. initUTTracker must run first: it checks the
 * config, starts the event process with a 60-second timeout that falls back to single-process
 * mode, and marks the main process ready. Callers reach the one instance through instance.
 */
package com.cydelor.moblie.universal_track

import android.text.TextUtils
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.bean.EventDataCreator
import com.cydelor.moblie.universal_track.bean.TempStoreEvent
import com.cydelor.moblie.universal_track.service.EventProcessEventReceiver
import com.cydelor.moblie.universal_track.service.EventServiceManager
import com.cydelor.moblie.universal_track.service.IEventListener
import com.cydelor.moblie.universal_track.trackchannel.AdjustDeeplinkListener
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 集成多通道的event追踪类
 */
class UniversalTracker private constructor() {
    //跨进程调用使用的线程池
    private var aidlExecutor: ThreadPoolExecutor? = null
    /**
     * lateinit, so it is set by initUTTracker or registerIsolateProcessTrackChannel. The binder
     * callback, the downgrade lambda and the multi-process branches below read it, and reading it
     * before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var universalConfig: UniversalConfig
    /**
     * Buffered tag and event pairs, kept in arrival order. It is a plain ArrayList, so every add
     * and every replay locks on the list itself.
     */
    private val tempStoreEventList: MutableList<TempStoreEvent> = ArrayList()
    private var adjustTrackListener: AdjustDeeplinkListener? = null
    /**
     * Copy-on-write lets listeners be added while notifyGlobalTrackListener iterates on a worker
     * thread, without ConcurrentModificationException.
     */
    private var globalTrackEventListenerList: MutableList<UTGlobalEventTrackListener> = CopyOnWriteArrayList()

    //是否初始化完成
    @Volatile
    private var eventProcessHasInit: Boolean = false

    /**
     * Set to true at the end of a successful initUTTracker. Until then every
     * trackEventByChannelTag call is buffered, and isReady reports only this flag.
     */
    @Volatile
    private var mainProcessHasInit: Boolean = false

    //暂存的是否正在补发事件
    @Volatile
    private var isProcessTemplateEvent = false
    /**
     * Created only in the multi-process branch of initUTTracker. onServiceConnected and the
     * timeout task both cancel it, and cancelling a Timer that is already cancelled has no effect.
     */
    private lateinit var eventProcessInitCheckTimer: Timer

    //多进程初始化回调
    private var multiProcessBinder: IEventListener.Stub

    //初始化失败降级
    private var defaultMultiProcessDownGradeListener: (Throwable) -> Unit

    /**
     * The pool has to exist before any event can be buffered, so configThreadPool runs first. The
     * binder and the downgrade lambda capture this instance and are passed to EventServiceManager
     * in initUTTracker.
     */
    init {
        configThreadPool()
        multiProcessBinder = object : IEventListener.Stub() {
            // Called over AIDL when the event process connects. It marks that process ready, which
            // replays the buffer, tells the caller's listener, and cancels the 60-second timer so
            // no downgrade follows.
            override fun onServiceConnected() {
                UTLog.d("UniversalTracker","UT event process Connected")
                setEventProcessHasInit(true)
                universalConfig.multiProcessServiceConnectedListener?.invoke()
                eventProcessInitCheckTimer.cancel()
            }
        }
        // The steps run in order: stop the service, turn multi-process off, then register the
        // sub-process channels in this process. This lets later events pass checkChannelByTag
        // locally. The buffered events are replayed to them, and the AIDL pool then finishes its
        // queued tasks and stops.
        defaultMultiProcessDownGradeListener = {
            //多进程连接失败回调
            UTLog.e("UniversalTracker","downGrade use normal mode")
            //启动失败断开多进程服务
            EventServiceManager.instance.stopService()
            universalConfig.isMultiProcessEnable = false
            //多进程服务初始化失败
            setEventProcessHasInit(false)
            //主进程初始化相关
            UniversalTrackManager.instance.registerIsolateProcessTrackChannel(universalConfig)
            //停止不需要的线程池
            processTempStoreList()
            aidlExecutor?.shutdown()
            //回调
            universalConfig.multiProcessDownGradeListener?.invoke(it)
        }
    }

    /**
     *  添加上报失败的事件
     */
    private fun addToTempEventList(eventChannelTag: String, eventData: EventData) {
        // The add goes through the pool, so the caller does not block on the list lock while a
        // replay holds it. After a downgrade has shut the pool down, CallerRunsPolicy discards the
        // task, so the event is not stored.
        aidlExecutor?.execute {
            synchronized(tempStoreEventList) {
                tempStoreEventList.add(TempStoreEvent(eventChannelTag, eventData))
            }
            UTLog.e("UniversalTracker","UniversalTracker not ready restore to temp : $eventData")
        }
    }

    /**
     * 检查多进程是否存活，并执行重启或者重连机制
     */
    private fun checkEventProcessAndRebind() {
        val eventServiceManager = EventServiceManager.instance
        // If the event process is gone it is started again; if it is still alive, only the binding
        // is renewed.
        if (!eventServiceManager.checkEventProcessAlive()) {
            UTLog.i("UniversalTracker","Call start event Process method in Stat checkEventProcessAndRebind")
            eventServiceManager.startEventService()
        } else {
            UTLog.i("UniversalTracker","Call bind event Process method in Stat checkEventProcessAndRebind")
            eventServiceManager.bindEventService()
        }
    }

    /**
     * 校验初始化的配置是否正常
     */
    private fun checkInitConfig(universalConfig: UniversalConfig): Boolean {
        // The checks run in order and stop at the first failure: appId, then appName, then a
        // channelInitConfig that is neither null nor empty.
        if (TextUtils.isEmpty(universalConfig.appId)) {
            UTLog.e("UniversalTracker","UniversalTracker init error : appId can not be empty")
            return false
        }

        if (TextUtils.isEmpty(universalConfig.appName)) {
            UTLog.e("UniversalTracker","UniversalTracker init error : appName can not be empty")
            return false
        }

        if (universalConfig.channelInitConfig == null ||
            universalConfig.channelInitConfig!!.isEmpty()
        ) {
            UTLog.e("UniversalTracker","UniversalTracker init error : channelInitConfig can not be empty")
            return false
        }
        return true
    }

    /**
     * 配置线程池
     */
    private fun configThreadPool() {
        //创建线程工厂
        val factory: ThreadFactory = object : ThreadFactory {
            // Starts at 1, so threads are named UniversalTracker_Thread #1, #2 and so on.
            private val mCount = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "UniversalTracker_Thread #" + mCount.andIncrement)
            }
        }

        //创建一个线程池
        val blockingQueue: BlockingQueue<Runnable> = LinkedBlockingQueue<Runnable>(50)
        // The pool has 4 core threads and at most 8, extra idle threads end after 7 seconds, and
        // the queue holds 50 tasks. With 8 threads busy and 50 tasks waiting, the 59th concurrent
        // task runs on the caller's thread. A burst of events can therefore make the caller
        // perform the AIDL call or the list add itself.
        aidlExecutor = ThreadPoolExecutor(
            4,
            8,
            7,
            TimeUnit.SECONDS,
            blockingQueue,
            factory,
            ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    /**
     * One exception ends the loop, so listeners after the failing one are not told about that
     * event; the error is only logged.
     */
    private fun notifyGlobalTrackListener(eventChannelTag: String, eventData: EventData) {
        try {
            for (globalTrackEventListener in globalTrackEventListenerList) {
                globalTrackEventListener.onEventTracked(eventChannelTag, eventData)
            }
        } catch (e: Exception) {
            UTLog.e("UniversalTracker","notifyGlobalTrackListener with error : ${e.message}")
        }
    }

    /**
     * 处理本地等待队列的事件
     */
    private fun processTempStoreList() {
        // This first check runs without the lock and skips the work when a replay is running or
        // nothing is buffered. The size is checked again under the lock.
        if (isProcessTemplateEvent || tempStoreEventList.size == 0) {
            return
        }

        aidlExecutor?.execute {
            synchronized(tempStoreEventList) {
                // The flag is set inside the lock, so other callers that reach
                // processTempStoreList during this replay return early.
                isProcessTemplateEvent = true
                try {
                    if (tempStoreEventList.size > 0) {
                        // The snapshot means entries added during the loop are not iterated and
                        // lie outside the range cleared below.
                        val replayed = tempStoreEventList.toList()
                        for (event in replayed) {
                            // A null tag or null data throws here, and the catch below ends the
                            // replay.
                            val eventChannelTag = event.eventChannelTag!!
                            val eventData = event.eventData!!
                            // Replays pass true so they never start another replay from inside
                            // this loop. If a replayed event still cannot be sent, it is added to
                            // the list again, after the replayed ones, and stays there.
                            trackEventByChannelTag(eventChannelTag, eventData, true)
                            UTLog.e("UniversalTracker","trackEvent tempStore event : $event")
                        }
                        // The replayed entries are removed only after every one has been replayed.
                        // If an exception breaks the loop, the whole list is kept and replayed in
                        // full on the next trigger.
                        tempStoreEventList.subList(0, replayed.size).clear()
                    }
                } catch (e: Throwable) {
                    UTLog.e("UniversalTracker","trackEvent tempStore event with exception: ${e.message}")
                } finally {
                    isProcessTemplateEvent = false
                }
            }
        }
    }

    /**
     * Turning a readiness flag on triggers a replay. Turning it off leaves the buffer untouched.
     * setMainProcessHasInit follows the same pattern.
     */
    private fun setEventProcessHasInit(value: Boolean) {
        eventProcessHasInit = value
        if (eventProcessHasInit) {
            processTempStoreList()
        }
    }

    private fun setMainProcessHasInit(value: Boolean) {
        mainProcessHasInit = value
        if (mainProcessHasInit) {
            processTempStoreList()
        }
    }

    /**
     * 添加全局的事件处理监听器
     */
    fun addGlobalTrackEventListener(utGlobalEventTrackListener: UTGlobalEventTrackListener) {
        globalTrackEventListenerList.add(utGlobalEventTrackListener)
    }

    /**
     * 是否打开log模式
     */
    fun enableLogDebugMode(enable: Boolean) {
        // This overrides the isDebug value that initUTTracker copies from the config, until the
        // next init or registerIsolateProcessTrackChannel call.
        UTLog.isDebug = enable;
    }

    /**
     * 执行指令
     */
    fun exeCommendByChannelTag(commendChannelTag: String, commendData: CommendData) {
        // Commands are never buffered. A command with an empty tag or empty exeCommend is dropped,
        // and so is one that matches neither branch below.
        if (TextUtils.isEmpty(commendChannelTag) ||
            TextUtils.isEmpty(commendData.exeCommend)
        ) {
            UTLog.e("UniversalTracker","exeCommend  error : commendChannelTag or exeCommend can not be empty")
            return
        }

        //找到对应实现上报的通道
        val utManager = UniversalTrackManager.instance
        // A local channel is used first. Otherwise the command goes over AIDL, but only when
        // multi-process mode is on and the service is bound. If mainProcessImpl is null, the safe
        // call skips it.
        when {
            utManager.checkChannelByTag(commendChannelTag) -> {
                //属于主进程的通道，直接上报
                utManager.exeCommend(commendChannelTag, commendData)
            }
            universalConfig.isMultiProcessEnable &&
                EventProcessEventReceiver.IS_BIND_SERVICE-> {
                //属于子进程的通道，判断初始化完成后使用aidl交给子进程上报
                aidlExecutor?.execute {
                    EventServiceManager.instance.mainProcessImpl?.executeCommend(commendChannelTag, commendData)
                }
            }
        }
    }

    /**
     * Entry point for use inside the event process. It makes no readiness, buffering or
     * multi-process checks and hands the command straight to the local manager.
     */
    fun executeCommendInIsolateProcess(commendChannelTag: String, commendData: CommendData) {
        if (TextUtils.isEmpty(commendChannelTag) ||
            TextUtils.isEmpty(commendData.exeCommend)
        ) {
            UTLog.e("UniversalTracker","trackEvent  error : eventChannelTag or eventKey can not be empty")
            return
        }

        //找到对应实现上报的通道
        val utManager = UniversalTrackManager.instance
        //直接执行
        utManager.exeCommend(commendChannelTag, commendData)
    }

    /**
     * 初始化
     */
    @Synchronized
    fun initUTTracker(universalConfig: UniversalConfig) {
        // @Synchronized makes concurrent init calls run one at a time. A failed check leaves
        // universalConfig unset and mainProcessHasInit false, so events keep being buffered.
        if (!checkInitConfig(universalConfig)) {
            return;
        }
        this.universalConfig = universalConfig
        UTLog.isDebug = universalConfig.isDebug
        // Both branches initialize the main-process channels. The multi-process branch first
        // starts the service and arms the timeout.
        if (universalConfig.isMultiProcessEnable) {
            //启动时进行绑定初始化，配置随启动 Intent 交给事件进程
            EventServiceManager.instance.multiProcessConfig = universalConfig.getMultiProcessUniversalConfig()
            // application!! throws if multi-process mode is on but the config carries no
            // Application.
            EventServiceManager.instance.init(universalConfig.application!!,
                multiProcessBinder, defaultMultiProcessDownGradeListener)
            UTLog.e("UniversalTracker","trackEvent  error : eventChannelTag or eventKey can not be empty")
            //开启定时器监控多进程是否初始化完成
            eventProcessInitCheckTimer = Timer()
            val eventProcessInitCheckTask: TimerTask = object : TimerTask() {
                override fun run() {
                    //多进程初始化超过60秒，降级
                    defaultMultiProcessDownGradeListener(Throwable("Event Process init timeout"))
                    eventProcessInitCheckTimer.cancel()
                    trackFirebaseEvent(EventDataCreator.createFireBaseEventData("EventProcessInitTimeout"))
                    UTLog.e("UniversalTracker","Event Process init timeout")
                }
            }

            // If onServiceConnected has not cancelled the timer within 60000 ms, the task
            // downgrades to single-process mode. It then tracks a "FireBase" event named
            // EventProcessInitTimeout through the normal routing.
            eventProcessInitCheckTimer.schedule(eventProcessInitCheckTask, 60000L)

            //主进程初始化相关
            UniversalTrackManager.instance.initWithConfigInMainProcess(
                universalConfig, adjustTrackListener
            )
        }

        else {
            //不进行绑定初始化，直接在主进程初始化
            UniversalTrackManager.instance.initWithConfigInMainProcess(universalConfig, adjustTrackListener)
        }

        //初始化完成
        setMainProcessHasInit(true)
    }


    /**
     * This reports only the main-process flag; it says nothing about whether the event process is
     * connected.
     */
    fun isReady(): Boolean {
        return mainProcessHasInit
    }

    /**
     * 注册子进程的事件上报通道
     */
    fun registerIsolateProcessTrackChannel(universalConfig: UniversalConfig) {
        // Unlike initUTTracker, this neither sets mainProcessHasInit nor starts a service. It
        // stores the config and registers the sub-process channels locally.
        this.universalConfig = universalConfig
        UTLog.isDebug = universalConfig.isDebug
        UniversalTrackManager.instance.registerIsolateProcessTrackChannel(this.universalConfig)
    }

    /**
     * Adjust快捷上报
     */
    fun trackAdjustEvent(eventData: EventData) {
        // Shortcut for the "Adjust" tag, with the same validation, buffering and routing as
        // trackEventByChannelTag.
        trackEventByChannelTag("Adjust", eventData)
    }

    /**
     * 按通道标签上报事件，未就绪时暂存
     */
    fun trackEventByChannelTag(
        eventChannelTag: String, eventData: EventData,
        isTemplateStoreEvent: Boolean = false
    ) {
        // An empty tag or empty eventKey is dropped, not buffered.
        if (TextUtils.isEmpty(eventChannelTag) || TextUtils.isEmpty(eventData.eventKey)) {
            UTLog.e("UniversalTracker","trackEvent  error : eventChannelTag or eventKey can not be empty")
            return
        }

        //找到对应实现上报的通道
        if (!mainProcessHasInit) {
            // Before init, every event is buffered whatever its channel.
            // setMainProcessHasInit(true) at the end of initUTTracker replays them.
            addToTempEventList(eventChannelTag, eventData)
            return
        }

        // Routing order: a channel this process knows, then AIDL once the event process is
        // connected and bound, otherwise the buffer. If multi-process mode is off and the tag is
        // not local, no branch runs and the event is dropped without a log.
        val utManager = UniversalTrackManager.instance
        if (utManager.checkChannelByTag(eventChannelTag)) {
            //属于主进程的通道，直接上报
            utManager.trackEvent(eventChannelTag, eventData)
            // For local channels, listeners run on the caller's thread right after the channel
            // call.
            notifyGlobalTrackListener(eventChannelTag, eventData)
            if (!isTemplateStoreEvent) {
                // A successful local send also flushes any events buffered earlier.
                processTempStoreList()
            }
        }
        else {
            // In multi-process mode, events for sub-process channels are buffered until the event
            // process reports that it is connected; otherwise no channel takes them.
            if (!eventProcessHasInit && universalConfig.isMultiProcessEnable) {
                UTLog.e("UniversalTracker","eventProcess not init complete")
                addToTempEventList(eventChannelTag, eventData)
                return
            }
            //属于子进程的通道，判断初始化完成后使用aidl交给子进程上报
            if (universalConfig.isMultiProcessEnable) {
                if (EventProcessEventReceiver.IS_BIND_SERVICE) {
                    // The cross-process call runs off the caller's thread. On failure the event is
                    // buffered and the service is restarted or rebound; listeners hear of sent events.
                    aidlExecutor?.execute {
                        try {
                            EventServiceManager.instance.mainProcessImpl?.trackEvent(eventChannelTag, eventData)
                        } catch (e: Throwable) {
                            addToTempEventList(eventChannelTag, eventData)
                            checkEventProcessAndRebind()
                            return@execute
                        }
                        notifyGlobalTrackListener(eventChannelTag, eventData)
                    }
                    // The replay is queued right after the send is queued, not after the send
                    // succeeds; both run on the same pool.
                    if (!isTemplateStoreEvent) {
                        processTempStoreList()
                    }
                }
                else {
                    // While not bound, the event waits in the buffer until the service is
                    // restarted or rebound. A later connect or successful send then replays it.
                    addToTempEventList(eventChannelTag, eventData)
                    checkEventProcessAndRebind()
                }
            }
        }
    }

    /**
     * Runs inside the event process. It sends straight to the local manager, with no buffering and
     * no listener notification.
     */
    fun trackEventInIsolateProcess(eventChannelTag: String, eventData: EventData) {
        if (TextUtils.isEmpty(eventChannelTag) || TextUtils.isEmpty(eventData.eventKey)) {
            UTLog.e("UniversalTracker","trackEvent  error : eventChannelTag or eventKey can not be empty")
            return
        }

        //找到对应实现上报的通道
        val utManager = UniversalTrackManager.instance
        //直接上报
        utManager.trackEvent(eventChannelTag, eventData)
    }

    /**
     * Firebase快捷上报
     */
    fun trackFirebaseEvent(eventData: EventData) {
        // The init timeout task also calls this to report EventProcessInitTimeout.
        trackEventByChannelTag("FireBase", eventData)
    }

    fun trackFaceBookEvent(eventData: EventData) {
        // Shortcut for the "FaceBook" tag, routed like any other tag.
        trackEventByChannelTag("FaceBook", eventData)
    }

    /**
     * The object is initialized on first access to instance, and JVM class initialization makes
     * sure the tracker is created only once, even when threads race.
     */
    object SingletonInstance {
        val INSTANCE = UniversalTracker()
    }

    companion object {
        val instance: UniversalTracker
            get() = SingletonInstance.INSTANCE
    }
}
