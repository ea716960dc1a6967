// Stand-in for the platform class TreeNode.
package kd.bos.entity.tree;

public class TreeNode {
}
