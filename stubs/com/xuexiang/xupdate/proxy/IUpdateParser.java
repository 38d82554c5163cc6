// Stand-in for XUpdate (com.xuexiang.xupdate): turns the update server's answer into an UpdateEntity.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {

    /**
     * @param json the body the update URL answered with
     * @return the update it describes, or null when there is none
     */
    UpdateEntity parseJson(String json) throws Exception;
}
