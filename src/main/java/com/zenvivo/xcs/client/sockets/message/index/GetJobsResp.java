/*
 * Models the job list reply as plain data: error_code and error_msg report the outcome, and
 * ex_data nests a record whose postList holds one PostListBean per post.
 */
package com.zenvivo.xcs.client.sockets.message.index;

import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 获取岗位列表
 **/
@Data
public class GetJobsResp implements ProguardFree {
    private String error_code;
    private String error_msg;
    private ExDataBean ex_data;

    @NoArgsConstructor
    @Data
    public static class ExDataBean implements ProguardFree {

        private String abstractInfo;
        private String companyListing;
        private String name;
        private String scale;
        private String id;
        private String logoUrl;
        private String recruitTag;
        private List<PostListBean> postList;

        @NoArgsConstructor
        @Data
        public static class PostListBean implements ProguardFree {

            private String postName;

            /**
             * practiceNum and questionNum are strings, so callers must parse them before any
             * arithmetic.
             */
            private String practiceNum;

            private String questionNum;

            private String postId;

        }
    }
}
