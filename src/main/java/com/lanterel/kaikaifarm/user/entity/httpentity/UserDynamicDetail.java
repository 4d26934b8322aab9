/*
 * Holds one user dynamic's detail response: the dynamic itself, its comment and up counts, the
 * users listed under "ups", and its comments. Gson fills the fields from the JSON keys named in
 * each @SerializedName, and callers read them only through getters. Each comment entry pairs a
 * comment with the comment it answers, if there is one.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Comment;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;

import java.io.Serializable;
import java.util.List;

public class UserDynamicDetail extends HttpEntity.DataBody {
    @SerializedName("detail")
    private UserDynamic landlordDynamic;

    /**
     * Taken as the server sends it; nothing here checks it against the size of commentList.
     */
    @SerializedName("comment_num")
    private int commentCount;

    @SerializedName("up")
    private int laudCount;

    @SerializedName("ups")
    private List<User> laudUserList;

    @SerializedName("comments")
    private List<CommentWrapper> commentList;

    public UserDynamic getLandlordDynamic() {
        return landlordDynamic;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLaudCount() {
        return laudCount;
    }

    public List<User> getLaudUserList() {
        return laudUserList;
    }

    public List<CommentWrapper> getCommentList() {
        return commentList;
    }

    public static class CommentWrapper implements Serializable {
        /**
         * Gson also accepts the alternate key when reading JSON, so either spelling of the name
         * fills this field.
         */
        @SerializedName(
                value = "sonComment",
                alternate = "sonCommend"
        )
        private Comment primary;

        @SerializedName(
                value = "parentComment",
                alternate = "parentCommend"
        )
        private Comment reference;

        public CommentWrapper() {
        }

        public Comment getPrimary() {
            return primary;
        }

        public void setPrimary(Comment primary) {
            this.primary = primary;
        }

        public Comment getReference() {
            return reference;
        }

        public void setReference(Comment reference) {
            this.reference = reference;
        }
    }
}
