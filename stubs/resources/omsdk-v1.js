// Stand-in for the OM SDK service script (omsdk-v1.js), which IAB ships beside the OM SDK: it does nothing.
