/*
 * Wraps one value of any type with a selection flag; hashing, equality and the text form all come
 * from the wrapped value, and the flag takes no part in them.
 */
package com.sohu.focus.apartment.model.note;

/**
 * 一个笔记类型的选择，比如 报名，认购，回访除了笔记内容，id需要外，其他选择都是自己带入，在本包下
 * 
 * @param <T>
 */
public class SimpleRecordModel<T> extends AbsSelecteableModel
{
	/** 是否选中 */
	private boolean isSelected = false;

	/** 类型 */
	private T t;

	public SimpleRecordModel(T t)
	{
		this.t = t;
	}

	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

	@Override
	public int hashCode()
	{
		return t.hashCode();
	}

	@Override
	public boolean equals(Object object)
	{
		boolean ret = false;

		if (this == object)
		{
			ret = true;
		}
		else if (object == null)
		{
			ret = false;
		}
		else if (!(object instanceof SimpleRecordModel<?>))
		{
			ret = false;
		}
		else
		{
			@SuppressWarnings("unchecked")
			SimpleRecordModel<T> temp = (SimpleRecordModel<T>) object;

			// temp.toString() yields the other record's wrapped value as text, so two records are
			// equal when their values print the same, whatever their flags. A null wrapped value
			// throws here and in hashCode and toString.
			if (t.toString().equals(temp.toString()))
			{
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public void setSelected(boolean flag)
	{
		isSelected = flag;
	}

	@Override
	public String toString()
	{
		return t.toString();
	}
}
