/*
 * Checks how CompositeProgressListener folds the progress of several weighted tasks into one
 * per-mille scale for a single inner listener, which writes each call into log. Each test adds
 * tasks, reports through cpl and compares the whole log at the end, so the order of the strings is
 * part of what is checked.
 */
package nl.zalrerio.common.progress;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CompositeProgressListenerTest {

	/** Records calls as "val/max msg" and "finished msg". */
	private final List<String> log = new ArrayList<String>();
	private final CompositeProgressListener cpl = new CompositeProgressListener(new ProgressListener() {
		public void onProgress(int val, int max, String msg) { log.add(val + "/" + max + " " + msg); }
		public void onFinished(String msg) { log.add("finished " + msg); }
	});

	@Test
	public void weightedTasksReportAsPerMille() {
		cpl.addTask(1);
		cpl.addTask(3);
		// Weights 1 and 3 give the first task 250 of 1000, and half of it is 125.
		cpl.onProgress(50, 100, "a");
		cpl.onProgress(100, 100, "b");
		// Finishing a task that is not the last one reports its end, 250, as progress rather than
		// as onFinished.
		cpl.onFinished("c");
		// The second task's full 750 added to 250 gives 1000.
		cpl.onProgress(100, 100, "d");
		cpl.onFinished("e");
		assertEquals(Arrays.asList("125/1000 a", "250/1000 b", "250/1000 c", "1000/1000 d",
				"finished e"), log);
	}

	@Test
	public void rangeDelaysFinishAndNoTaskPassesThrough() {
		cpl.addTask(1);
		cpl.setRange(0f, 0.5f);
		cpl.onProgress(1, -1, "whole"); // negative max: the whole weight
		cpl.onFinished("half"); // no task left, but the range ends at 0.5
		cpl.setRange(0.5f, 1f);
		cpl.addTask(2);
		cpl.addTask(-4); // counts as 0
		// Weights 2 and 0 share the range's 500, so 1 of 2 is 250 and 500 + 250 = 750.
		cpl.onProgress(1, 2, "a");
		cpl.onFinished("b");
		cpl.onFinished("c");
		cpl.onProgress(7, 9, "raw"); // past the last task: unscaled
		assertEquals(Arrays.asList("500/1000 whole", "500/1000 half", "750/1000 a", "1000/1000 b",
				"finished c", "7/9 raw"), log);
	}

}
