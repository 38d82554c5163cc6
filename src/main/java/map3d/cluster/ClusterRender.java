package map3d.cluster;

import android.graphics.drawable.Drawable;

/**
 * 抽象接口类 继承此类提高聚合的个性化
 */
public interface ClusterRender {
    /**
     * 根据聚合点的元素数目返回渲染样式
     *
     * @param clusterNum 元素数目
     * @return 需要渲染的样式
     */
    Drawable getDrawAble(int clusterNum);
}
