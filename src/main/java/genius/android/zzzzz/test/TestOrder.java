package genius.android.zzzzz.test;

import java.io.Serializable;

public class TestOrder implements Serializable
{
/**
 * Millisecond time as id, so two orders made in the same millisecond compare equal.
 */
public String id =""+ System.currentTimeMillis();
public boolean isSelected = false;
    
    @Override
    public boolean equals(Object o)
    {
        try
        {
            // A null or non-TestOrder argument is caught and gives false; hashCode matches equals.
            return this.id.equals(((TestOrder)o).id);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        
        
    }
    
    @Override
    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }
    
}
