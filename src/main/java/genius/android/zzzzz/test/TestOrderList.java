/*
 * Holds a list of TestOrder items in the field artlist.
 */
package genius.android.zzzzz.test;

import java.util.List;

public class TestOrderList
{
    public List<TestOrder> artlist;
    
}
