/*
 * A two-option toggle that inflates a layout with two clickable areas, each holding a label and an
 * indicator view. Clicks and setSelected switch which indicator is marked selected, and
 * getSelected and getSelectedText read that state back. An optional listener is told of each call
 * that picks item 0 or 1.
 */
package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.R;

/**
 * 选择框
 * 
 * 
 */
public class Selector extends LinearLayout {
    public static final int FIRSTITEM = 0;
    public static final int SECONDITEM = 1;
    String firstStr;
    String secondStr;

    public Selector(Context context) {
	super(context);
	init(context);
    }

    public Selector(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
	// Labels come from the first_str and second_str attributes in the app's own namespace. They
	// are applied after init, which must already have found first_tv and second_tv.
	firstStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/cn.selteto.magpie", "first_str");
	secondStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/cn.selteto.magpie", "second_str");
	first_tv.setText(firstStr);
	second_tv.setText(secondStr);
    }

    private void init(Context context) {
	View.inflate(context, R.layout.widget_selector, this);
	first_selector = (TextView) findViewById(R.id.first_selector);
	second_selector = (TextView) findViewById(R.id.second_selector);
	second = (LinearLayout) findViewById(R.id.second);
	first = (LinearLayout) findViewById(R.id.first);
	first_tv = (TextView) findViewById(R.id.first_tv);
	second_tv = (TextView) findViewById(R.id.second_tv);
	first.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		setSelected(FIRSTITEM);
	    }
	});

	second.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		setSelected(SECONDITEM);
	    }

	});
	// Starts on the first item. No listener can be registered yet, so this first call notifies
	// nobody.
	setSelected(FIRSTITEM);
    }

    TextView first_selector;
    TextView second_selector;
    LinearLayout second;
    LinearLayout first;
    TextView first_tv;
    TextView second_tv;

    /**
     * 设置选中项 0在左边 1在右边
     * 
     * @param i
     */
    public void setSelected(int i) {
	// Only 0 and 1 have an effect; any other value leaves both indicators unchanged and fires no
	// callback. The listener is called even if the item was already selected, and the old value it
	// gets is always the other item.
	if (i == FIRSTITEM) {
	    first_selector.setSelected(true);
	    second_selector.setSelected(false);
	    if (listener != null) {
		listener.onSelectedChanged(SECONDITEM, FIRSTITEM);
	    }
	}
	if (SECONDITEM == i) {
	    first_selector.setSelected(false);
	    second_selector.setSelected(true);
	    if (listener != null) {
		listener.onSelectedChanged(FIRSTITEM, SECONDITEM);
	    }
	}
    }

    /**
     * 获取选中项
     * 
     * @return
     */
    public int getSelected() {
	// The first indicator is checked first; -1 comes back only when neither indicator is selected.
	return first_selector.isSelected() ? 0 : (second_selector.isSelected() ? 1 : -1);
    }

    /**
     * 获取选中文本
     * 
     * @return
     */
    public String getSelectedText() {
	// Checks the second indicator before the first and returns null when neither is selected.
	return second_selector.isSelected() ? second_tv.getText().toString() : (first_selector.isSelected() ? first_tv.getText()
		.toString() : null);
    }

    /**
     * 选择项发生变化时的监听器
     */
    public interface OnSelectedChangedListener {
	public void onSelectedChanged(int oldSelected, int newSelected);
    }

    private OnSelectedChangedListener listener;

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
	this.listener = listener;
    }

    public void setFirstStr(String str){
    	first_tv.setText(str);
    }
    
    public void setSecondStr(String str){
    	second_tv.setText(str);
    }
}
