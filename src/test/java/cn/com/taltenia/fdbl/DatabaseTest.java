/*
 * Checks AppContext's database under Robolectric. The bundled fdbl.db must exist at its database
 * path. A case, a person and a content record saved together through TBlDBUtils must read back.
 * The start time comes back with its separators dropped, and the content is kept in a form other
 * than the typed text.
 */
package cn.com.taltenia.fdbl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.system.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** AppContext's database: the bundled one copied on first start, and a record kept through the ORM. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void bundledDatabaseIsCopiedAndKeepsARecord() throws Exception {
        AppContext app = AppContext.getInstance();
        assertTrue(app.getDatabasePath("fdbl.db").exists());

        TBlBlDB bl = new TBlBlDB();
        bl.setId("bl1");
        // Read back below as "20261217100000": the dashes, spaces and colons of "2026-12-17
        // 10:00:00" are gone.
        bl.setKssj("2026-12-17 10:00:00");
        TBlRyDB ry = new TBlRyDB();
        ry.setId("ry1");
        ry.setBlId("bl1");
        ry.setXm("张三");
        ry.setNl(30);
        TBlWdnrDB nr = new TBlWdnrDB();
        // Shares the case's id "bl1", which is the key findNrById and findById use below.
        nr.setId("bl1");
        nr.setWdnr("问：你的姓名？");
        TBlDBUtils.saveOrUpdate(bl, ry, nr);

        assertEquals("20261217100000", TBlDBUtils.findAjById("bl1").getKssj());
        assertEquals("张三", TBlDBUtils.findRyByBlId("bl1").getXm());
        assertEquals(30, TBlDBUtils.findRyByBlId("bl1").getNl());
        // The content is kept encrypted and read back as typed.
        assertNotEquals("问：你的姓名？", app.getDbUtils().findById(TBlWdnrDB.class, "bl1").getWdnr());
        assertEquals("问：你的姓名？", TBlDBUtils.findNrById("bl1").getWdnr());
    }
}
