# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go on the class
# path (test-only ones on the test class path), and one aapt run compiles the app's resources with
# theirs into the R classes and into the resource table that Robolectric loads.
set -e
T=target
res= packages=
for aar in $T/aar/*/*.aar; do
  dir=$T/aar/unpacked/$(basename $aar .aar)
  rm -rf $dir && mkdir -p $dir && unzip -qo $aar -d $dir
  classes=$T/classes; [[ $aar == $T/aar/test/* ]] && classes=$T/test-classes
  mkdir -p $classes
  for jar in $dir/classes.jar $dir/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $classes; done
  [[ $aar == $T/aar/test/* ]] && continue
  [ -d $dir/res ] && res="$res -S $dir/res"
  packages="$packages:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${packages#:}
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
