/*
 * Tests the unsettled source bill report form with an empty store and metadata cache. On opening,
 * the form's business date range runs from one month before today to today. A refresh without the
 * required bill type and status filters posts an error naming both and sets no query. Entering
 * more than one number in the "from" bill number clears the "to" field and disables it.
 */
package kd.scmc.ism.report.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Before;
import org.junit.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;

/** The unsettled source bill report opens on the last month and refuses a query without its required filters. */
public class UnSettleSrcBillAnalysisReportTest {
    private static final String FORM = "ism_unsettlesrcbillrpt";

    @Before
    public void setUp() {
        MemoryStore.clear();
        EntityMetadataCache.clear();
    }

    @Test
    public void opensOnLastMonthAndNeedsBillTypesAndStatus() {
        FormView view = FormView.open(FORM);
        // Truncated to the day because the defaults are compared with equals; a time part would
        // make them differ.
        Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
        assertEquals(DateUtils.addMonths(today, -1), view.getModel().getValue("srcbiztimefrom"));
        assertEquals(today, view.getModel().getValue("srcbiztimeto"));

        view.invokeOperation("refresh");

        // No query parameter means the query never ran.
        assertNull(view.getQueryParam());
        String[] error = view.getNotifications().get(0);
        assertEquals("error", error[0]);
        // The date filter has a default, so only the two empty required filters are named.
        assertTrue(error[1], error[1].contains("srcbillobjfilter") && error[1].contains("srcbillstatusfilter")
                && !error[1].contains("srcbiztimefrom"));
    }

    @Test
    public void multiNumberFromLocksAndClearsTheRangeEnd() {
        FormView view = FormView.open(FORM);
        view.getModel().setValue("srcbillto", "X9");

        // Space-separated numbers make a list, and a range end no longer applies.
        view.getModel().setValue("srcbillfrom", "X1 X2");

        assertEquals("", view.getModel().getValue("srcbillto"));
        assertEquals(Boolean.FALSE, view.getEnable("srcbillto"));
    }
}
