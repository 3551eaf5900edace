/*
 * Accepts limits, a delay, counts and totals, most of them either as a long or through a
 * DelayListener, and computes a size for IPM messages.
 */
package app.core;

public interface StatsSink {

	void setTimeLimit(long limit);

	void setTimeLimit(DelayListener listener);

	void setSizeLimit(long limit);

	void setSizeLimit(DelayListener listener);

	void setDelay(long delay);

	long computeSize(IpmMessage2 message);

	long computeSize(IpmActionMessage message);

	void setCount(long count);

	void setCount(DelayListener listener);

	void setTotal(long total);

	void setTotal(DelayListener listener);
}
