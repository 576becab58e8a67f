package com.talvodor.io1945.resources;

public final class R
{
    private R() {}
    
    public static final class drawable
    {
        public static final int notify_icon_small = 2130968616;
        
        private drawable() {}
    }
    
    public static final class raw
    {
        public static final int boing = 2131296256;
        
        private raw() {}
    }
}
