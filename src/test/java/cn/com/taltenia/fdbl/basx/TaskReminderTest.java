/*
 * Checks the task reminder end to end against the local server. MainActivity starts the reminder
 * service, and a task is saved whose reminder time falls a few seconds ahead. The service is then
 * run by hand from the captured start intent and must post a notification and clear the task flag.
 * The notification's intent opens the notify list, whose history leads to the task screen, where
 * the task is listed as to do and not as done. The test changes the default time zone, so tearDown
 * restores the zone captured at construction.
 */
package cn.com.taltenia.fdbl.basx;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyTaskActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.TaskRemindService;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list (to do / done) and the reminder service MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class TaskReminderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    /**
     * Captured before any test changes it. tearDown puts it back so the zone set inside a test
     * does not leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        LoggedIn.startServer(host, folder.getRoot());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        host.stopServer();
    }

    @Test
    public void serviceStartedByMainPostsTheReminderThatOpensTheList() throws Exception {
        Activity main = LoggedIn.main(host, folder.getRoot());
        Intent started;
        // Drains the services started so far until the reminder service's intent turns up,
        // skipping the others MainActivity started. That intent is reused below to build the
        // service.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!TaskRemindService.class.getName().equals(started.getComponent().getClassName()));

        // Reminder times are whole minutes of the device's clock: the device's zone is set so that
        // a whole minute falls 3 s from now.
        long due = System.currentTimeMillis() + 3000;
        // The offset is minus the milliseconds past the last whole UTC minute, so the local time
        // at due is a whole minute. For example, with due % 60000 = 42500 the zone is 42.5 s
        // behind UTC and due reads as hh:mm:00.000 locally.
        TimeZone.setDefault(new SimpleTimeZone((int) -(due % 60000), "device"));
        String txsj = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(due));
        String jzsj = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(due + 3600000));
        // The start time and the reminder time (txsj) are both at due, and the deadline (jzsj) is
        // one hour later, all in the minute-precision format.
        LoggedIn.call("saveBasx", "basxid", "", "ajType", "01", "content", "询问张三", "blsj", txsj, "jzsj", jzsj,
                "txsj", txsj, "sxyj", "010001", "isRemind1", "1", "status ", "1");
        // Set before the service runs. The check after the notification shows the service resets
        // it to the empty string.
        SupervisionPrefs.setTaskFlag("1");

        org.robolectric.android.controller.ServiceController<TaskRemindService> service =
                Robolectric.buildService(TaskRemindService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting the notification is asynchronous, so the test waits until the shadow manager
        // holds at least one.
        LoggedIn.until(() -> shadowOf(manager).size() > 0);
        assertEquals("", SupervisionPrefs.getTaskFlag());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CaseNotifyActivity.class.getName(), opens.getComponent().getClassName());

        // The list's history shows it to do, not done.
        Activity list = host.start(CaseNotifyActivity.class, opens);
        list.findViewById(R.id.ll_history).performClick();
        Activity tasks = LoggedIn.next(host, list);
        assertEquals(CaseNotifyTaskActivity.class, tasks.getClass());
        LoggedIn.until(() -> AppHost.texts(tasks).contains("询问张三"));
        // Switching to the other tab drops the task from the rows, and that tab carries the done
        // label.
        tasks.findViewById(R.id.radiobtn_pass).performClick();
        LoggedIn.until(() -> !AppHost.texts(tasks).contains("询问张三"));
        assertFalse(AppHost.texts(tasks).contains("询问张三"));
        assertTrue(AppHost.texts(tasks).contains("已办"));
        // Destroyed only after the list checks, so the service outlives the whole flow it started.
        service.destroy();
    }
}
