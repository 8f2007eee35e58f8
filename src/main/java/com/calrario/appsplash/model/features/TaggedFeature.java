package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.TagNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature whose items are filtered by tags. The tree root is a synthetic node above the
 * feature's top-level tags; all tags holds the nodes that items were attached to.
 */
public class TaggedFeature extends Feature {
    private TagNode treeRoot;
    private List<TagNode> allTags = new ArrayList<>();

    public TagNode getTreeRoot() {
        return treeRoot;
    }

    public void setTreeRoot(TagNode treeRoot) {
        this.treeRoot = treeRoot;
    }

    public List<TagNode> getAllTags() {
        return allTags;
    }
}
