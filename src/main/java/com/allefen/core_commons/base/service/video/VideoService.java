package com.allefen.core_commons.base.service.video;

import com.allefen.core_commons.base.utils.video.VideoJoiner;

public interface VideoService {

    /**
     * Joins the input videos, one after another, into the output file. The listener gets the progress
     * and the end of the job.
     */
    void join(String outputFilePath, VideoJoiner.VideoJoinerListener listener, String... inputFilePaths);
}
