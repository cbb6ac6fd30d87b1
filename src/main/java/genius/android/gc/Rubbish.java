package genius.android.gc;

/**
 * 
 *对于Java系统而言，通常垃圾回收器使用有向图的方式进行管理内存，对象作为有向图的节点，
 *而"有向边"则表示引用关系。
 *
 */
public class Rubbish {

}
