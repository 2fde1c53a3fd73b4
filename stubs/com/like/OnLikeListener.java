// Stand-in for Like Button (com.github.jd-alexander:LikeButton), which no registry here serves: a
// toggle drawn as a dot, red when liked and grey when not, that reports each click.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
