/*
 * Shows reading the same key three times through Hawk.get, each call passing a default of the
 * wanted type: String, int and boolean.
 */
package genius.android.hawk;

public class test {
    public static void t1()
    {
    	String key="kk";
    	//一般来说get比较重要返回的参数：
    	//1.返回值可能为null的情况；
    	//2.保留三种返回值的可能性默认值
    	String defaultValue="";
    	//获取保存的String
    	String result=Hawk.get(key,defaultValue);
    	int defaultValueint=0;
    	//获取保存的int
    	int resultint=Hawk.get(key,defaultValueint);
    	boolean defaultValueBoolean=false;
    	//获取保存的boolean
    	boolean resultBoolean=Hawk.get(key,defaultValueBoolean);    	
    	
    	
    }

}
