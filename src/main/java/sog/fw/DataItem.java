package sog.fw;

import java.util.Vector;

import sog.core.KImage;

/**
 * KComponentに対して様々なデータ構造をアイテムとして追加することが出来ます。
 */
public class DataItem {

	/** 識別キー、日本語も可(文字コードに注意) */
	public String key = null;
	/** 識別コード */
	public int code = 0;
	/** テキスト、コンボ等で使用 */
	public boolean enabled = true;
	/** リストで項目先頭にnewをつける場合などに使用 */
	public boolean newer = false;
	/** イメージアイコン用 */
	public KImage img = null;
	/** アイテムをツリー構造にする場合に使用 */
	private Vector items = null;

	/**
	 * コンストラクタです。
	 * @param _code 識別コード
	 * @param _key 識別キー、日本語も可(文字コードに注意)
	 * @param _img イメージアイコン
	 */
	public DataItem(int _code, String _key, KImage _img) {
		key = _key;
		code = _code;
		img = _img;
		// Both constructors create the child vector, so items is never null on an instance built
		// here.
		items = new Vector();
	}

	/**
	 * コンストラクタです。
	 * @param _code 識別コード
	 * @param _key 識別キー、日本語も可(文字コードに注意)
	 * @param _img イメージアイコン
	 * @param _enabled 選択状態
	 */
	public DataItem(int _code, String _key, KImage _img, boolean _enabled) {
		key = _key;
		code = _code;
		enabled = _enabled;
		img = _img;
		items = new Vector();
	}

	/**
	 * シングルのアイテムをセットします。
	 * @param item アイテム
	 */
	public DataItem addItems(DataItem item) {
		// The argument itself is returned, so children can be added to it in a chain.
		addItems(new DataItem[] {item});
		return item;
	}

	/**
	 * アイテムをセットします。
	 * @param _items アイテム列
	 */
	public DataItem[] addItems(DataItem[] _items) {
		// A null array throws NullPointerException. Null elements are stored as given and would
		// make findItem throw.
		for (int i=0; i<_items.length; i++) {
			items.addElement(_items[i]);
		}
		return _items;
	}

	/**
	 * アイテムコレクションを返却します。
	 */
	public synchronized Vector getItems() {
		// This is the live vector. Changes to it change this item's children.
		return items;
	}

	/**
	 * アイテムの中身を持っているか。
	 * @return アイテムがあればtrue
	 */
	public boolean hasItems() {
		return ((items != null && items.size() > 0));
	}

	/**
	 * key検索メソッド
	 */
	public DataItem findItem(String _key) {
		// Depth-first search: each child is checked before its descendants, and the first match
		// wins. A child with a null key throws NullPointerException.
		for (int i=0; i<items.size(); i++) {
			DataItem di = (DataItem) items.elementAt(i);
			if (di.key.equals(_key)) {
				return di;
			}
			DataItem ditmp = di.findItem(_key);
			if (ditmp != null)
				return ditmp;
		}
		return null;
	}

	/**
	 * code検索メソッド
	 */
	public DataItem findItem(int _code) {
		// Same depth-first order as the key search. With duplicate codes, the earliest match in
		// that order is returned.
		for (int i=0; i<items.size(); i++) {
			DataItem di = (DataItem) items.elementAt(i);
			if (di.code == _code) {
				return di;
			}
			DataItem ditmp = di.findItem(_code);
			if (ditmp != null)
				return ditmp;
		}
		return null;
	}

	/**
	 * Vectorを配列にキャストして返却します。
	 */
	public static DataItem[] vecToArray(Vector vec) {
		// Null input gives null, and an empty vector gives an empty array.
		if (vec != null) {
			DataItem[] items = new DataItem[vec.size()];
			vec.copyInto(items);
			return items;
		}
		return null;
	}

}
