/*
 * Builds a tree of tags in which each node keeps its tag, a link to its parent, its child nodes
 * and the tagged descriptions attached to it directly. Children are created through addChild,
 * which also sets the back-link to the parent. The static finders search depth-first from any
 * given node and return the first match.
 */
package com.calrario.appsplash.model;

import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagNode implements Serializable {
    private TagNode parent;
    private List<TagNode> children;
    private List<TaggedDescription> directItems;
    private Tag tag;

    /**
     * parent stays null for a node built directly, so only nodes created by addChild have a
     * parent.
     */
    public TagNode(Tag tag) {
        children = new ArrayList<>();
        directItems = new ArrayList<>();
        this.tag = tag;
    }

    /**
     * Returns the live list. A node added straight to it keeps a null parent.
     */
    public List<TagNode> getChildren() {
        return children;
    }

    public List<TaggedDescription> getDirectItems() {
        return directItems;
    }

    public TagNode getParent() {
        return parent;
    }

    public Tag getTag() {
        return tag;
    }

    public void addChild(Tag tag) {
        TagNode node = new TagNode(tag);
        node.parent = this;
        children.add(node);
    }

    public void addChildren(List<Tag> tags) {
        for (Tag tag : tags) {
            addChild(tag);
        }
    }

    /**
     * Pre-order search: tests this node, then each child subtree in list order, and returns the
     * first node whose tag ID matches. Returns null when none does. A visited tag with a null ID
     * throws NullPointerException at equals.
     */
    public static TagNode findNodeById(Long id, TagNode parent) {
        if (parent.getTag().getId().equals(id)) {
            return parent;
        } else {
            for (TagNode node : parent.getChildren()) {
                TagNode find = findNodeById(id, node);
                if (find != null) {
                    return find;
                }
            }
            return null;
        }
    }

    /**
     * Same traversal as findNodeById, but matches on the tag name. If names repeat, the first node
     * in pre-order wins.
     */
    public static TagNode findNodeByName(String name, TagNode parent) {
        if (parent.getTag().getName().equals(name)) {
            return parent;
        } else {
            for (TagNode node : parent.getChildren()) {
                TagNode find = findNodeByName(name, node);

                if (find != null) {
                    return find;
                }

            }
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints the tag name. A node built with a null tag throws here.
        return tag.getName();
    }
}
