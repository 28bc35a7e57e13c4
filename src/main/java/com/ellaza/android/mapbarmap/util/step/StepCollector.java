package com.ellaza.android.mapbarmap.util.step;

import java.util.ArrayList;

/**
 * 步走器：给予顺序内某个动作一个特定序号入口，如某个Runnable执行中 的子动作
 * 与线程关系：在多线程下，某步也是由一个线程推进执行。那么由第一步开始推进进度，<br>
 * 走完所以步骤为止，在这期间一般应属于同一线程。某个线步再次调用后就开始另外顺序<br>
 * 相对于某个具体操作，将它的每一小步定义下来，用于具体操作的执行之用<br>
 * <h3>使用方法</h3> 
 * 直接在子类Field中声明 &amp; 初化似<code>Step&lt;...&gt;(...)</code>引起线程调用<br>
 * <br>
 * example： 
 * System.out.println(" ------ today ------"); <br>
 * <code>

 * 
 * StepCollector&lt;SpringTransferTeacherThread&gt; eat = new StepCollector&lt;SpringTransferTeacherThread&gt;() <br>
 *  {<br>
 * 		protected final Step&lt;SpringTransferTeacherThread&gt; body = new Step&lt;SpringTransferTeacherThread&gt;("sweet.body") {<br>
 * 		<br>&#09;public void todo(SpringTransferTeacherThread arg) {
 *			System.out.println(arg);<br>
 *			System.out.println("sweet body ! continue");<br>
 *			arg.setFamous(true);<br>
 *			nextStep(arg);<br>
 *			System.out.println("sweet love");<br>
 *		}<br>
 *		};<br>
 *		
 *		protected final Step&lt;SpringTransferTeacherThread&gt; love = new Step&lt;SpringTransferTeacherThread&gt;("sweet.love") {<br>

 *		<br>&#09;public void todo(SpringTransferTeacherThread arg) {
 *			System.out.println(arg);<br>
 *			System.out.println("sweet love ! I'm next-");<br>
 *		}<br>
 *		};<br>
 *		
 *		{<br>
 *			addStep(body); <br>
 *			addStep(love); <br>
 *		}<br>
 *	};<br>
 *	<br>
 *  eat.nextStep(t);<br>
 * 
 * </code>
 * 
 * 上面代码就包含使用函数与一步的使用样例<br>
 * 
 * 
 */
public class StepCollector<T> {
	/** 子步走器 */
	private final ArrayList<Step<T>> STEPS = new ArrayList<Step<T>>();

	/** 当前所在步走器的步序中索引标记 */
	private int stepIndex = -1;

	/**
	 * 派生类调用来初化步骤之用
	 * 
	 * @param step
	 *            某步
	 */
	protected void addStep(Step<T> step) {
		// Steps run in the order they are added.
		STEPS.add(step);
	}

	/**
	 * 下一步，以自身作为参数
	 */
	@SuppressWarnings("unchecked")
	public void nextStep() {
		// The cast is unchecked, so this object must itself be a T for the steps to use it.
		nextStep((T) this);
	}

	/**
	 * 下一步
	 * 
	 * @param thiz
	 *            传给下一步的参数
	 */
	protected void nextStep(T thiz) {
		/**
		 * 执行一小步操作。并进入下一步
		 */
		if (stepIndex + 1 >= STEPS.size()) {
			stepIndex = -1;
		}
		STEPS.get(++stepIndex).todo(thiz);
	}

	/**
	 * 重新开始
	 */
	protected void reset() {
		// -1 so that the next nextStep() starts again at step 0.
		stepIndex = -1;
	}
}
