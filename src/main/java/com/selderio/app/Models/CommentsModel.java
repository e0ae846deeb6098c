package com.selderio.app.Models;

import java.util.ArrayList;
import java.util.Date;

/**
 * One top-level comment of a post, built from a comment document: the fields of a reply (see
 * ReplyModel: createdOn is the creation time as a Date and createdDate its string form, isImage
 * tells whether the author's name and picture have been fetched yet, isLiked whether the
 * signed-in user likes it, isDeleteView whether its delete option is showing), plus replyList,
 * its replies.
 */
public class CommentsModel extends ReplyModel {
    /**
     * The list holds the reply objects. replyCount in the superclass is a separate number and is
     * not derived from this list's size.
     */
    ArrayList<ReplyModel> replyList;

    /**
     * replyList sits between commentType and isSticker. This differs from ReplyModel's parameter
     * order, so check positions when calling.
     */
    public CommentsModel(String id, String content, String profileId, Date createdOn, int likeCount,
                         int replyCount, boolean isLiked, boolean isImage, String userName, String proPicture,
                         String createdDate, String mediaUrl, String commentType,
                         ArrayList<ReplyModel> replyList, boolean isSticker, boolean isDeleteView) {
        super(id, content, profileId, createdOn, likeCount, replyCount, isLiked, isImage, userName, proPicture,
                createdDate, mediaUrl, commentType, isSticker, isDeleteView);
        // The list is kept by reference, not copied.
        this.replyList = replyList;
    }

    public ArrayList<ReplyModel> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<ReplyModel> replyList) {
        this.replyList = replyList;
    }
}
