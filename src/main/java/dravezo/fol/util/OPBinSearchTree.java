package dravezo.fol.util;

import java.util.Vector;

/**
 *
 * OPBinSearchTree is class used to maintain a binary search tree associating
 * OPComparable objects (e.g. names) with arbitrary data.
 *
 */
public class OPBinSearchTree {
	
	/**
	 *
	 * OPKeyObjPair is a private class used as a lightweight class to associate
	 * OPComparable keys with arbitrary Objects.
	 *
	 */
	private class OPKeyObjPair {
		private OPComparable _fKey;
		private Object _fObj;
		
		public OPKeyObjPair(OPComparable key, Object obj) {
			_fKey = key;
			_fObj = obj;
		}
		
		public OPComparable getKey() {return _fKey;}
		public Object getObj() {return _fObj;}
	}
	
	// Keys must be comparable.
	private OPComparable _fKey;
	
	// Data can be arbitrary.
	private Object _fObj;
	
	// Children and parent; null when absent.
	private OPBinSearchTree _fLeft = null;
	private OPBinSearchTree _fRight = null;
	private OPBinSearchTree _fParent = null;
	
	/**
	 *
	 * Creates an empty node with no key.
	 *
	 */
	public OPBinSearchTree () {
	}
	
	/**
	 *
	 * init the object.
	 *
	 * @param newKey
	 * @param associatedData
	 * @param parent
	 */
	public OPBinSearchTree(OPComparable newKey, Object associatedData,
			OPBinSearchTree parent) {
		_fKey = newKey;
		_fObj = associatedData;
		_fParent = parent;
	}
	
	/**
	 * return _fLeft
	 * @return Returns the _fLeft.
	 */
	public OPBinSearchTree getLeft() {
		return _fLeft;
	}
	
	/**
	 * return the right pointer
	 * @return Returns the _fRight.
	 */
	public OPBinSearchTree getRight() {
		return _fRight;
	}
	
	/**
	 * set the left pointer.
	 *
	 * @param newLeft
	 */
	public void setLeft(OPBinSearchTree newLeft) {
		_fLeft = newLeft;
	}
	
	/**
	 * set the right pointer.
	 *
	 * @param newRight
	 */
	public void setRight(OPBinSearchTree newRight) {
		_fRight = newRight;
	}
	
	/**
	 * copy this tree.
	 *
	 * @return a copy of this tree.
	 */
	public OPBinSearchTree copy() {return this.copy(null);}
	
	/**
	 * convert tree to text representation.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		this.toString(sb);
		return new String(sb);
	}
	
	/**
	 * convert tree to text representation and place in the given string buffer.
	 *
	 * @param sb
	 */
	public void toString(StringBuffer sb) {
		if (_fLeft != null) {
			_fLeft.toString(sb);
		}
		// In-order walk, each pair followed by a space. For keys b, a, c it gives "a/x b/y c/z ".
		// A null key or null data throws here.
		sb.append(_fKey.toString() + "/" + _fObj.toString() + " ");
		if (_fRight != null) {
			_fRight.toString(sb);
		}
	}
	
	/**
	 *
	 * return a copy of the tree with the given parent.
	 *
	 * @param parent
	 * @return the copy
	 */
	public OPBinSearchTree copy(OPBinSearchTree parent) {
		// Nodes are new, but key and data references are shared with this tree. Each child copy
		// gets the new node as parent.
		OPBinSearchTree theCopy = new OPBinSearchTree(_fKey, _fObj, parent);
		if (_fLeft != null) {
			theCopy.setLeft(_fLeft.copy(theCopy));
		}
		if (_fRight != null) {
			theCopy.setRight(_fRight.copy(theCopy));
		}
		return theCopy;
	}
	
	/**
	 *
	 * insert a new node into this tree
	 *
	 * @param newKey
	 * @param associatedData
	 * @return the new tree
	 */
	public OPBinSearchTree insert(OPComparable newKey, Object associatedData) {
		// Only a result of exactly 1 sends the search left, and exactly -1 right. Any other value,
		// such as 2, is handled as an equal key, so compareTo must return 1, 0 or -1. An empty
		// node takes the first key.
		if (null == _fKey) {
			_fKey = newKey;
			_fObj = associatedData;
			return this;
		}
		int compare = _fKey.compareTo(newKey);
		if (compare == 1) {
			if (_fLeft != null) {
				_fLeft.insert(newKey, associatedData);
			} else {
				_fLeft = new OPBinSearchTree(newKey, associatedData, this);
			}
		} else if (compare == -1) {
			if (_fRight != null) {
				_fRight.insert(newKey, associatedData);
			} else {
				_fRight = new OPBinSearchTree(newKey, associatedData, this);
			}
		} else {
			// A duplicate key adds no node; it keeps the existing key and overwrites only the
			// data.
			_fObj = associatedData;
		}
		// Always returns this node. Recursive calls ignore the result because links are set on the
		// child in place.
		return this;
	}
	
	/**
	 * Traverse the binary tree to find the first matching key and return the associated Object.
	 * @param key
	 * @return the associated object, or null if the key is not found
	 */
	public Object assoc(OPComparable key) {
		Object result = null;
		int compare = _fKey.compareTo(key);
		if (compare == 1) {
			if (_fLeft != null) {
				result = _fLeft.assoc(key);
			}
		} else if (compare == -1) {
			if (_fRight != null) {
				result = _fRight.assoc(key);
			}
		} else {
			result = _fObj;
		}
		return result;
	}
	
	/**
	 * Delete a node from this tree.
	 *
	 * @param key the key to delete
	 */
	public OPBinSearchTree delete(OPComparable key) {
		// The caller must keep the returned node as the root. Deleting a childless root returns
		// null, and a root with one child returns that child. A missing key leaves the tree
		// unchanged.
		OPBinSearchTree result;
		int compare = _fKey.compareTo(key);
		// 1 -> my key is greater than search key
		if (compare == 1) {
			if (_fLeft != null) {
				_fLeft.delete(key);
			}
			// return current top
			result = this;
		}
		// -1 -> my key is less than search key
		else if (compare == -1) {
			if (_fRight != null) {
				_fRight.delete(key);
			}
			// return current top
			result = this;
		}
		// Search key matches my key
		else {
			// No children
			if (_fLeft == null && _fRight == null) {
				// Replace with null
				result = _replace(_fParent, this, null);
			}
			// Left is null
			else if (_fLeft == null) {
				// Replace this node with right node
				result = _replace(_fParent, this, _fRight);
			}
			// Right is null
			else if (_fRight == null) {
				// Replace this node with left node
				result = _replace(_fParent, this, _fLeft);
			}
			// Both left and right present
			else {
				// Delete the minimum of the right node and replace this node's
				// key and data with those values
				OPKeyObjPair keyObj = _fRight._deleteMin();
				_fKey = keyObj.getKey();
				_fObj = keyObj.getObj();
				// Return the original node here (we've only changed the key)
				result = this;
			}
		}
		return result;
	}
	
	/**
	 * _replace OP Binary Search Tree utility routine.
	 *
	 * @param node node to switch out
	 * @param replace node to work with
	 * @param replacement what to iput in
	 *
	 * @return the new top of the tree.
	 */
	private OPBinSearchTree _replace(OPBinSearchTree node,
			OPBinSearchTree replace, OPBinSearchTree replacement) {
		// With a parent, the returned value is that parent, not necessarily the tree's top. Only
		// the root case uses this result as the new top.
		if (node != null) {
			if (node.getLeft() == replace) {
				node.setLeft(replacement);
			} else if (node.getRight() == replace) {
				node.setRight(replacement);
			}
			if (replacement != null) {
				replacement._fParent = node;
			}
			return node;
		} else {
			if (replacement != null) {
				// Set parent to null if we replace the top with the right node
				replacement._fParent = null;
			}
			return replacement;
		}
	}
	
	/**
	 * Delete the minimum node.  That is remove the left-most (lowest valued) node.
	 * Note this does not return the modified tree but rather the min key obj pair.
	 *
	 * @return the key and object of the removed node.
	 */
	private OPKeyObjPair _deleteMin() {
		// Traverse down the left branches as far as possible
		if (_fLeft != null) {
			return _fLeft._deleteMin();
		}
		// When there is no more left branch, splice this node out of its parent
		// and return this node's key and object.
		else {
			// We know we have no left branch; any right branch takes this node's place.
			if (_fParent.getLeft() == this) {
				_fParent.setLeft(_fRight);
			} else {
				_fParent.setRight(_fRight);
			}
			if (_fRight != null) {
				_fRight._fParent = _fParent;
			}
			
			// Return key-object
			return new OPKeyObjPair(_fKey, _fObj);
		}
	}
	
	/**
	 * return a vector of all of the keys in this binary tree.
	 *
	 * @return Vector of {@link OPComparable} keys.
	 */
	public Vector keys() {
		Vector result = new Vector();
		_keys(result);
		return result;
	}
	
	/**
	 * This method is identical to keys except that it passes a result vector.
	 *
	 * @param result the vector to return the keys in.
	 */
	private void _keys(Vector result) {
		if (null != _fLeft) {
			_fLeft._keys(result);
		}
		// In-order, so keys come out in ascending compareTo order.
		result.addElement(_fKey);
		if (null != _fRight) {
			_fRight._keys(result);
		}
	}
}
