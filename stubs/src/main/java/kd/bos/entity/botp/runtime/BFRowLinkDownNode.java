// Stand-in for the platform class BFRowLinkDownNode.
package kd.bos.entity.botp.runtime;

public class BFRowLinkDownNode {
}
