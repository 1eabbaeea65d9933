/*
 * Merges a sequence of weighted subtasks into one progress stream in thousandths, forwarded to the
 * wrapped listeners. Tasks are registered with addTask in order. Each onFinished moves to the next
 * task and adds its weight, and onProgress reports a fraction inside the current task. For
 * example, with tasks weighted 1 and 3, onProgress(50,100) during the first task gives 0.5 of 4,
 * which is 125/1000.
 */
package nl.zalrerio.common.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeProgressListener implements ProgressListener {
	
	private List<ProgressListener> pls;
	private List<TaskInfo> tasks;
	
	private int currentTask;
	private float currentWeight;
	private float totalWeight;
	
	private float rangeMin = 0f;
	private float rangeMax = 1f;
	
	public CompositeProgressListener() {
		// Copy-on-write lists let listeners and tasks be added while a loop is iterating over
		// them.
		pls = new CopyOnWriteArrayList<ProgressListener>();
		tasks = new CopyOnWriteArrayList<TaskInfo>();
		
		currentTask = 0;
		currentWeight = 0f;
		totalWeight = 0f;
	}
	
	public CompositeProgressListener(ProgressListener pl) {
		this();
		
		if (pl == null) {
			throw new IllegalArgumentException("pl may not be null");
		}
		pls.add(pl);		
	}
	
	//Functions
	public void onFinished(String msg) {
		if (currentTask >= 0 && currentTask < tasks.size()) {
			TaskInfo task = tasks.get(currentTask);
			currentWeight += task.weight;
			currentTask++;
		}
		
		// Completion is forwarded only after the last task and only if this range ends at or above
		// 1. Otherwise it is reported as progress.
		if (currentTask >= tasks.size() && rangeMax >= 1f) {
			for (ProgressListener pl : pls) {
				pl.onFinished(msg);
			}
		} else {
			fireProgressChanged(currentWeight, totalWeight, msg);
		}
	}

	public void onProgress(int val, int max, String msg) {
		// Outside the registered tasks, the raw values are passed through unchanged.
		if (currentTask < 0 || currentTask >= tasks.size()) {
			for (ProgressListener pl : pls) {
				pl.onProgress(val, max, msg);
			}
		} else {
			TaskInfo task = tasks.get(currentTask);
			// A negative max makes the denominator val, so the current task counts as fully done.
			float w = task.weight * val / (max < 0 ? val : max);
			fireProgressChanged(currentWeight+w, totalWeight, msg);
		}		
	}
	
	protected void fireProgressChanged(float fval, float fmax, String msg) {
		// The fraction is mapped into the range: for example, range 0.5 to 1 with 1 of 4 gives
		// 0.625, which is 625/1000.
		fval = rangeMin + (rangeMax-rangeMin) * fval / fmax;
		
		final int precision = 1000;
		final int val = Math.round(fval * precision); 
		final int max = Math.round(1f * precision);
		
		for (ProgressListener pl : pls) {
			pl.onProgress(val, max, msg);
		}		
	}
	
	public void addProgressListener(ProgressListener pl) {
		pls.add(pl);
	}
	
	public void removeProgressListener(ProgressListener pl) {
		pls.remove(pl);
	}
	
	public void addTask(float weight) {
		// Negative weights are treated as 0.
		weight = Math.max(weight, 0f);
		
		tasks.add(new TaskInfo(weight));
		totalWeight += weight;
	}
	
	void removeTask(TaskInfo t) {		
		int index = tasks.indexOf(t);
		if (index >= 0) {
			// Removing an already finished task takes its weight out of both sums and shifts the
			// index, so the current task stays the same.
			if (index < currentTask) {
				currentWeight -= t.weight;
				currentTask--;
			}
			totalWeight -= t.weight;
			tasks.remove(index);
		}
	}
	
	//Getters
	public float getRangeMin() {
		return rangeMin;
	}
	public float getRangeMax() {
		return rangeMax;
	}
	public void setRange(float rmin, float rmax) {
		// Finished weight is dropped from the total, so the remaining tasks span the new range on
		// their own. currentTask is not reset.
		totalWeight -= currentWeight;
		currentWeight = 0f;
		
		rangeMin = rmin;
		rangeMax = rmax;
	}
	
	//Inner Classes
	private static class TaskInfo {
		float weight;
		
		public TaskInfo(float w) {
			weight = w;
		}
	}
	
}
